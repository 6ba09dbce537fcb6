/*
 * Stand-in for the app's recipe server, and for Cloudinary's upload host: a small HTTP server on
 * loopback that keeps recipes (with their category, hidden flag and images string), advices and
 * comments in memory, starting from the data file stubs/recipes.json. It also takes Cloudinary's
 * unsigned image uploads, stores each file and serves it back.
 *
 * Start: java -cp target/classes:<gson jar> recipeserver.RecipeServer [port] (8085 by default).
 */
package recipeserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RecipeServer {

    public static class Recipe {
        public int id;
        public String recipename;
        public String category;
        public String recipetext;
        public String images;
        public transient boolean hidden;
    }

    static class Advice {
        String id;
        String advicetext;
    }

    static class Comment {
        String nickName;
        String commentDate;
        String commentText;
    }

    static class Data {
        List<Recipe> recipes;
        List<Advice> advices;
        Map<String, List<Comment>> comments;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, byte[]> files = new HashMap<>();
    private HttpServer server;

    public RecipeServer(String dataFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(dataFile), StandardCharsets.UTF_8)) {
            data = gson.fromJson(in, Data.class);
        }
    }

    public static void main(String[] args) throws IOException {
        RecipeServer server = new RecipeServer("stubs/recipes.json");
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8085);
        System.out.println("recipe server on http://127.0.0.1:" + server.getPort() + "/");
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized Recipe recipe(int id) {
        for (Recipe r : data.recipes) {
            if (r.id == id) {
                return r;
            }
        }
        return null;
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = readAll(exchange.getRequestBody());
        Matcher m;
        try {
            if (method.equals("GET") && (m = match("/advices/([^/]+)", path)) != null) {
                for (Advice a : data.advices) {
                    if (a.id.equals(m.group(1))) {
                        json(exchange, a);
                        return;
                    }
                }
            } else if (method.equals("GET") && path.equals("/recipes")) {
                json(exchange, shown(null));
                return;
            } else if (method.equals("GET") && (m = match("/recipes/category/([^/]+)", path)) != null) {
                json(exchange, shown(m.group(1)));
                return;
            } else if (method.equals("POST") && path.equals("/recipes")) {
                Recipe r = gson.fromJson(new String(body, StandardCharsets.UTF_8), Recipe.class);
                r.id = 1;
                for (Recipe other : data.recipes) {
                    r.id = Math.max(r.id, other.id + 1);
                }
                data.recipes.add(r);
                text(exchange, 200, "" + r.id);
                return;
            } else if ((m = match("/recipes/(\\d+)(/\\w+)?", path)) != null) {
                Recipe r = recipe(Integer.parseInt(m.group(1)));
                String action = method + " " + (m.group(2) == null ? "" : m.group(2));
                if (r != null && action.equals("PUT ")) {
                    Recipe sent = gson.fromJson(new String(body, StandardCharsets.UTF_8), Recipe.class);
                    r.recipename = sent.recipename;
                    r.category = sent.category;
                    r.recipetext = sent.recipetext;
                    text(exchange, 200, "OK");
                    return;
                } else if (r != null && action.equals("POST /hide")) {
                    r.hidden = true;
                    text(exchange, 200, "OK");
                    return;
                } else if (r != null && action.equals("GET /images")) {
                    if (r.images == null || r.images.isEmpty()) {
                        exchange.sendResponseHeaders(204, -1);
                        exchange.close();
                    } else {
                        text(exchange, 200, r.images);
                    }
                    return;
                } else if (r != null && action.equals("PUT /images")) {
                    r.images = new String(body, StandardCharsets.UTF_8);
                    text(exchange, 200, "OK");
                    return;
                } else if (r != null && action.equals("GET /comments")) {
                    json(exchange, data.comments.getOrDefault("" + r.id, new ArrayList<>()));
                    return;
                }
            } else if (method.equals("POST") && (m = match("/v1_1/([^/]+)/image/upload", path)) != null) {
                upload(exchange, body);
                return;
            } else if (method.equals("GET") && (m = match("/files/([^/]+)", path)) != null && files.containsKey(m.group(1))) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, files.get(m.group(1)).length);
                exchange.getResponseBody().write(files.get(m.group(1)));
                exchange.close();
                return;
            }
            text(exchange, 404, "not found");
        } catch (RuntimeException e) {
            text(exchange, 400, String.valueOf(e));
        }
    }

    private List<Recipe> shown(String category) {
        List<Recipe> list = new ArrayList<>();
        for (Recipe r : data.recipes) {
            if (!r.hidden && (category == null || category.equals(r.category))) {
                list.add(r);
            }
        }
        return list;
    }

    /**
     * Cloudinary's unsigned upload: a multipart form with upload_preset, tags and file. The file
     * is kept and its address answered as "url".
     */
    private void upload(HttpExchange exchange, byte[] body) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
        Map<String, byte[]> parts = new HashMap<>();
        String all = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : all.split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            Matcher name = Pattern.compile("name=\"([^\"]+)\"").matcher(part);
            if (headerEnd < 0 || !name.find() || name.start() > headerEnd) {
                continue;
            }
            String content = part.substring(headerEnd + 4, part.length() - 2);
            parts.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
        }
        // Only a missing file is refused; upload_preset and the cloud name in the path go
        // unchecked, whereas Cloudinary rejects an unsigned upload without a valid preset for that
        // cloud.
        if (!parts.containsKey("file")) {
            text(exchange, 400, "{\"error\":{\"message\":\"Missing required parameter - file\"}}");
            return;
        }
        // Public ids here count up from image1 and the answer holds only public_id and url, while
        // Cloudinary answers with generated ids and more fields such as secure_url, width, height
        // and format.
        String publicId = "image" + (files.size() + 1);
        files.put(publicId + ".jpg", parts.get("file"));
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("public_id", publicId);
        result.put("url", "http://127.0.0.1:" + getPort() + "/files/" + publicId + ".jpg");
        json(exchange, result);
    }

    public synchronized byte[] file(String name) {
        return files.get(name);
    }

    private static Matcher match(String regex, String path) {
        Matcher m = Pattern.compile(regex).matcher(path);
        return m.matches() ? m : null;
    }

    private void json(HttpExchange exchange, Object value) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, 200, gson.toJson(value));
    }

    private static void text(HttpExchange exchange, int code, String value) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        send(exchange, code, value);
    }

    private static void send(HttpExchange exchange, int code, String value) throws IOException {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }
}
