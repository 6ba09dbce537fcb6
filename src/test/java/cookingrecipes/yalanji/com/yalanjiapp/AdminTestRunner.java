/*
 * Robolectric runner for the admin flavour. It copies the default build properties and points only
 * the resource APK at the admin build.
 */
package cookingrecipes.yalanji.com.yalanjiapp;

import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Properties;

/**
 * Runs the admin flavour: its resource APK renames the manifest's package to
 * cookingrecipes.yalanji.com.yalanjiapp.admin.
 */
public class AdminTestRunner extends RobolectricTestRunner {

    public AdminTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected Properties getBuildSystemApiProperties() {
        Properties properties = new Properties();
        // The defaults are copied first so that every other build setting is kept.
        properties.putAll(super.getBuildSystemApiProperties());
        // A relative path, resolved against the working directory of the test JVM.
        properties.setProperty("android_resource_apk", new File("target/app-admin.apk").getAbsolutePath());
        return properties;
    }
}
