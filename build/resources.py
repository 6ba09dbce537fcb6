#!/usr/bin/env python3
"""Builds the app's resources with Debian's aapt (v1), run by Maven before compiling.

It unpacks the AARs that Maven copied to target/aars, puts their classes on the class path
(target/classes, or target/test-classes for test-only AARs), mends their resources for aapt v1,
and links src/main/res with them into one resource APK per flavour, with R for the app and for
each library that has resources (androidx.cardview keeps the R of src/main/java).

aapt v1 always gives attr the type id 1, while the app's fixed ids want attr at 0x04. So the app
is linked as a feature of a base package of the same name that holds three types, which moves
every type id up by three (res/values/public.xml states each id three lower in its type byte).
In that mode aapt keeps enum and flag names of the package's own attrs as raw strings, so those
names are turned into their numbers in the resource copies first.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
PACKAGE = "cookingrecipes.yalanji.com.yalanjiapp"
TARGET = "target"
WORK = os.path.join(TARGET, "aapt")
TEST_ONLY = ("androidx.test.",)
OWN_R = ("androidx.cardview",)


def unpack(aar):
    name = os.path.basename(aar)[:-4]
    out = os.path.join(WORK, "aar", name)
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    classes = os.path.join(TARGET, "test-classes" if name.startswith(TEST_ONLY) else "classes")
    for jar in [os.path.join(out, "classes.jar")] + glob.glob(os.path.join(out, "libs", "*.jar")):
        if os.path.exists(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(classes, [n for n in z.namelist() if not n.startswith("META-INF/")])
    manifest = open(os.path.join(out, "AndroidManifest.xml"), encoding="utf-8").read()
    package = re.search(r'package="([^"]+)"', manifest).group(1)
    res = os.path.join(out, "res")
    has_res = os.path.isdir(res) and any(files for _, _, files in os.walk(res))
    return package, res if has_res else None


def xml_files(res):
    return glob.glob(os.path.join(res, "*", "*.xml"))


def mend(res, package):
    """The three mends aapt v1 needs in library resources."""
    for path in xml_files(res):
        text = open(path, encoding="utf-8").read()
        new = re.sub(r"<id name=", '<item type="id" name=', text)
        if package == "androidx.constraintlayout.widget":
            new = re.sub(r'<attr format="[^"]*" (name="android:(?:alpha|translation\w*)")', r"<attr \1", new)
        if "/layout" in path:
            new = new.replace('"@id/', '"@+id/')
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def attr_values(all_res):
    """Each own attr's enum and flag names with their numbers."""
    values = {}
    for res in all_res:
        for path in glob.glob(os.path.join(res, "values*", "*.xml")):
            text = open(path, encoding="utf-8").read()
            for attrs, body in re.findall(r'<attr ([^>]*[^/])>(.*?)</attr>', text, re.S):
                name = re.search(r'name="([\w:]+)"', attrs).group(1)
                for value_name, value in re.findall(r'<(?:enum|flag) name="(\w+)" value="([^"]+)"', body):
                    values.setdefault(name, {})[value_name] = int(value, 0) & 0xFFFFFFFF
    return values


def number(names, value):
    parts = [p.strip() for p in value.split("|")]
    if all(p in names for p in parts):
        total = 0
        for p in parts:
            total |= names[p]
        return str(total if total < 0x80000000 else total - 0x100000000)
    return None


def numbers_for_names(res, values):
    for path in xml_files(res):
        text = open(path, encoding="utf-8").read()

        def item(m):
            converted = values.get(m.group(2)) and number(values[m.group(2)], m.group(3))
            return m.group(1) + converted + m.group(4) if converted else m.group(0)

        def attribute(m):
            converted = values.get(m.group(2)) and number(values[m.group(2)], m.group(3))
            return m.group(1) + converted + '"' if converted else m.group(0)

        new = re.sub(r'(<item name="(\w+)">)\s*([\w|\s]+?)\s*(</item>)', item, text)
        new = re.sub(r'(\s(?!android:)\w+:(\w+)=")([\w|]+)"', attribute, new)
        if new != text:
            open(path, "w", encoding="utf-8").write(new)


def aapt(*args):
    run = subprocess.run(["aapt", "package", "-f", "-I", FRAMEWORK] + list(args), capture_output=True, text=True)
    if run.returncode != 0:
        raise SystemExit(run.stdout + run.stderr)


def main():
    shutil.rmtree(WORK, ignore_errors=True)
    os.makedirs(os.path.join(TARGET, "classes"), exist_ok=True)
    os.makedirs(os.path.join(TARGET, "test-classes"), exist_ok=True)
    libraries = []
    for aar in sorted(glob.glob(os.path.join(TARGET, "aars", "*.aar"))):
        package, res = unpack(aar)
        if res:
            mend(res, package)
            libraries.append((package, res))
    app_res = os.path.join(WORK, "res")
    shutil.copytree("src/main/res", app_res)
    all_res = [app_res] + [res for _, res in libraries]
    values = attr_values(all_res)
    for res in all_res:
        numbers_for_names(res, values)

    base = os.path.join(WORK, "base")
    os.makedirs(os.path.join(base, "res", "values"))
    open(os.path.join(base, "AndroidManifest.xml"), "w").write(
        '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="%s"/>\n' % PACKAGE)
    open(os.path.join(base, "res", "values", "base.xml"), "w").write(
        '<resources><attr name="base_attr" format="string"/><bool name="base_bool">true</bool>'
        '<integer name="base_integer">0</integer></resources>\n')
    aapt("-M", os.path.join(base, "AndroidManifest.xml"), "-S", os.path.join(base, "res"),
         "-F", os.path.join(WORK, "base.apk"))

    r_dir = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(r_dir, ignore_errors=True)
    os.makedirs(r_dir)
    extra = sorted({p for p, _ in libraries if p not in OWN_R})
    link = ["-M", "src/main/AndroidManifest.xml", "--auto-add-overlay", "--feature-of",
            os.path.join(WORK, "base.apk")]
    for res in all_res:
        link += ["-S", res]
    aapt(*link, "-F", os.path.join(TARGET, "app.apk"), "-m", "-J", r_dir, "--extra-packages", ":".join(extra))
    aapt(*link, "-F", os.path.join(TARGET, "app-admin.apk"),
         "--rename-manifest-package", PACKAGE + ".admin")

    config = os.path.join(TARGET, "test-classes", "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, "test_config.properties"), "w").write(
        "android_resource_apk=%s\n" % os.path.abspath(os.path.join(TARGET, "app.apk")))


if __name__ == "__main__":
    main()
