/*
 * Stand-in for the app's own HTTP server, which can't be had: a small server that runs on this
 * machine (127.0.0.1) for tests and the launcher. Everything it answers comes from the data files
 * in stubs/server/appserver (apps.json, images/, privacy.html) and from what clients post.
 */
package appserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class AppServer {
    private static final String LIST_PREFIX = "/app/app_link/creative_tools_";
    private static final String JSON = "application/json; charset=utf-8";

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Path dir;
    private final HttpServer server;
    private final ExecutorService pool;
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private AppServer(Path dir, int port) throws IOException {
        this.dir = dir;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        pool = Executors.newFixedThreadPool(4, r -> {
            Thread t = new Thread(r, "appserver");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/app/", this::handle);
    }

    public static AppServer start(int port) throws IOException {
        Path dir = Paths.get("stubs", "server", "appserver").toAbsolutePath();
        if (!Files.isRegularFile(dir.resolve("apps.json"))) {
            throw new IOException("no data file " + dir.resolve("apps.json"));
        }
        AppServer s = new AppServer(dir, port);
        s.server.start();
        return s;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public String tokenOf(String appId) {
        return appId == null ? null : tokens.get(appId);
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (path.equals("/app/GS/creative_tools")) {
                if (!method.equals("POST")) {
                    send(ex, 405, "text/plain", new byte[0]);
                } else {
                    register(ex);
                }
            } else if (!method.equals("GET")) {
                send(ex, 405, "text/plain", new byte[0]);
            } else if (path.startsWith(LIST_PREFIX)) {
                appLinks(ex, path.substring(LIST_PREFIX.length()));
            } else if (path.startsWith("/app/images/")) {
                file(ex, dir.resolve("images"), path.substring("/app/images/".length()), "image/png");
            } else if (path.equals("/app/privacy.html")) {
                file(ex, dir, "privacy.html", "text/html; charset=utf-8");
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | IOException e) {
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // headers already sent; nothing more to say
            }
        } finally {
            ex.close();
        }
    }

    /** rest is "{list}" or "{list}/{appId}". */
    private void appLinks(HttpExchange ex, String rest) throws IOException {
        int slash = rest.indexOf('/');
        String list = slash < 0 ? rest : rest.substring(0, slash);
        String appId = slash < 0 ? "" : rest.substring(slash + 1);
        JsonObject data;
        try (Reader r = Files.newBufferedReader(dir.resolve("apps.json"), StandardCharsets.UTF_8)) {
            data = gson.fromJson(r, JsonObject.class);
        }
        JsonElement entries = data.get(list);
        if (list.isEmpty() || list.equals("ac_link") || entries == null || !entries.isJsonArray()) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        JsonObject out = new JsonObject();
        if (appId.isEmpty() || appId.contains("/")) {
            out.addProperty("status", false);
            json(ex, out);
            return;
        }
        String base = baseUrl();
        JsonArray items = new JsonArray();
        for (JsonElement e : entries.getAsJsonArray()) {
            JsonObject in = e.getAsJsonObject();
            JsonObject item = new JsonObject();
            item.addProperty("application_name", in.get("application_name").getAsString());
            item.addProperty("application_link", in.get("application_link").getAsString());
            item.addProperty("icon_link", base + "images/" + in.get("icon").getAsString());
            item.addProperty("banner", base + "images/" + in.get("banner").getAsString());
            items.add(item);
        }
        out.addProperty("status", true);
        out.addProperty("privacy_link", base + "privacy.html");
        out.add("ac_link", data.get("ac_link"));
        out.add("data", items);
        json(ex, out);
    }

    private void register(HttpExchange ex) throws IOException {
        String body;
        try (InputStream in = ex.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String appId = form.get("app_id");
        String token = form.get("device_token");
        boolean ok = appId != null && !appId.isEmpty() && token != null && !token.isEmpty();
        if (ok) {
            tokens.put(appId, token);
        }
        JsonObject out = new JsonObject();
        out.addProperty("status", ok);
        json(ex, out);
    }

    /** Serves a file sitting directly in folder, nowhere else. */
    private void file(HttpExchange ex, Path folder, String name, String type) throws IOException {
        Path p = folder.resolve(name).normalize();
        if (!folder.equals(p.getParent()) || !Files.isRegularFile(p)) {
            send(ex, 404, "text/plain", new byte[0]);
        } else {
            send(ex, 200, type, Files.readAllBytes(p));
        }
    }

    private void json(HttpExchange ex, JsonObject body) throws IOException {
        send(ex, 200, JSON, gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
