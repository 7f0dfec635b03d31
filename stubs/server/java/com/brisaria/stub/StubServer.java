/*
 * Stand-in for the app's backend servers (and the WeChat web API), which can't be had here.
 * An in-memory HTTP server on ports 80 and 443 of this machine, reached through stubs/hosts
 * (-Djdk.net.hosts.file), seeded from the files in stubs/server/data/ (one per area of the app, their
 * top-level keys merged). Every host the app names reaches it alike; each area registers its
 * endpoints in a Routes class of its own. Images, media and plain pages are served from
 * stubs/server/files (small placeholders).
 */
package com.brisaria.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class StubServer {
    /** One request, with the path variables, query and form parameters merged into params. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params = new LinkedHashMap<String, String>();
        public final Map<String, String> headers = new LinkedHashMap<String, String>();
        public byte[] body = new byte[0];

        Request(String method, String path) {
            this.method = method;
            this.path = path;
        }

        public String param(String name) {
            return params.get(name);
        }

        public long longParam(String name) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? 0L : Long.parseLong(value);
        }

        public String bodyText() {
            return new String(body, StandardCharsets.UTF_8);
        }
    }

    /** What a route answers: a status, a content type and the bytes. */
    public static final class Response {
        final int status;
        final String contentType;
        final byte[] body;

        public Response(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Handler {
        Response handle(Request request) throws IOException;
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final List<String> names;
        final Handler handler;

        Route(String method, Pattern pattern, List<String> names, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.names = names;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static StubServer instance;

    private final List<Route> routes = new ArrayList<Route>();
    /** The data, loaded from stubs/server/data; routes read and change it. */
    public final JsonObject data;
    public final File filesDir;
    private HttpServer http;
    private HttpsServer https;

    private StubServer(File stubsDir) throws IOException {
        data = new JsonObject();
        File[] dataFiles = new File(stubsDir, "server/data").listFiles();
        for (File file : dataFiles) {
            if (!file.getName().endsWith(".json")) {
                continue;
            }
            InputStreamReader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8);
            try {
                for (Map.Entry<String, JsonElement> entry : new JsonParser().parse(reader).getAsJsonObject().entrySet()) {
                    data.add(entry.getKey(), entry.getValue());
                }
            } finally {
                reader.close();
            }
        }
        filesDir = new File(stubsDir, "server/files");
        StartRoutes.register(this);
        IndexRoutes.register(this);
        LoginRoutes.register(this);
        LessonsRoutes.register(this);
        PracticeRoutes.register(this);
        PlansRoutes.register(this);
        ForumRoutes.register(this);
        PcenterRoutes.register(this);
        CalendarRoutes.register(this);
        Handler files = new Handler() {
            @Override
            public Response handle(Request request) throws IOException {
                File file = new File(filesDir, request.param("name"));
                if (!file.isFile()) {
                    return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
                return new Response(200, contentTypeOf(file.getName()), Files.readAllBytes(file.toPath()));
            }
        };
        get("/files/{name}", files);
        // The plain pages the app opens in its web view (about, ad), also kept in stubs/server/files.
        get("/app/{name}", files);
    }

    /** Starts the server once per JVM (ports 80 and 443) and returns it. */
    public static synchronized StubServer start() throws Exception {
        if (instance == null) {
            StubServer server = new StubServer(findStubsDir());
            server.listen();
            instance = server;
        }
        return instance;
    }

    private static File findStubsDir() {
        File dir = new File(System.getProperty("stubs.dir", "stubs")).getAbsoluteFile();
        if (!new File(dir, "server/data").isDirectory()) {
            throw new IllegalStateException("stubs/server/data not found under " + dir);
        }
        return dir;
    }

    private void listen() throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        http.createContext("/", this::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        String keystore = System.getProperty("stub.keystore");
        if (keystore != null) {
            char[] password = System.getProperty("stub.keystore.password", "changeit").toCharArray();
            KeyStore store = KeyStore.getInstance("PKCS12");
            FileInputStream in = new FileInputStream(keystore);
            try {
                store.load(in, password);
            } finally {
                in.close();
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(store, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", this::serve);
            https.setExecutor(Executors.newCachedThreadPool());
            https.start();
        }
    }

    public void get(String path, Handler handler) {
        route("GET", path, handler);
    }

    public void post(String path, Handler handler) {
        route("POST", path, handler);
    }

    /** Adds a route; {name} in the path matches one segment, handed on as a parameter. */
    public void route(String method, String path, Handler handler) {
        List<String> names = new ArrayList<String>();
        Matcher m = Pattern.compile("\\{([^}]+)\\}").matcher(path);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(path.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(path.substring(last)));
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            response = dispatch(exchange);
        } catch (Exception e) {
            e.printStackTrace();
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.contentType);
        exchange.sendResponseHeaders(response.status, response.body.length == 0 ? -1 : response.body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(response.body);
        out.close();
    }

    private Response dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        for (Route route : routes) {
            Matcher m = route.pattern.matcher(path);
            if (!route.method.equals(method) || !m.matches()) {
                continue;
            }
            Request request = new Request(method, path);
            for (int i = 0; i < route.names.size(); i++) {
                request.params.put(route.names.get(i), decode(m.group(i + 1)));
            }
            for (Map.Entry<String, List<String>> header : exchange.getRequestHeaders().entrySet()) {
                request.headers.put(header.getKey().toLowerCase(), header.getValue().get(0));
            }
            parseQuery(exchange.getRequestURI().getRawQuery(), request.params);
            request.body = readAll(exchange.getRequestBody());
            String type = request.headers.get("content-type");
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                try {
                    parseQuery(request.bodyText(), request.params);
                } catch (IllegalArgumentException e) {
                    // Java's HTTP client labels any untyped POST body as a form: raw bytes stay in body.
                }
            }
            return route.handler.handle(request);
        }
        return new Response(404, "text/plain", ("no route " + method + " " + path).getBytes(StandardCharsets.UTF_8));
    }

    public static Response json(Object value) {
        String text = value instanceof JsonElement ? value.toString() : GSON.toJson(value);
        return new Response(200, "application/json; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void parseQuery(String query, Map<String, String> into) throws UnsupportedEncodingException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq < 0) {
                into.put(decode(pair), "");
            } else {
                into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
            }
        }
    }

    private static String decode(String s) throws UnsupportedEncodingException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static String contentTypeOf(String name) {
        if (name.endsWith(".png")) {
            return "image/png";
        }
        if (name.endsWith(".mp3")) {
            return "audio/mpeg";
        }
        if (name.endsWith(".mp4")) {
            return "video/mp4";
        }
        if (name.endsWith(".html")) {
            return "text/html; charset=utf-8";
        }
        return "application/octet-stream";
    }

    /** The row of data[key] with the id, or null. */
    static JsonObject byId(JsonObject data, String key, long id) {
        List<JsonObject> rows = where(data, key, "id", id);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** The rows of data[key] whose field equals value (all rows when field is null). */
    static List<JsonObject> where(JsonObject data, String key, String field, long value) {
        List<JsonObject> rows = new ArrayList<JsonObject>();
        synchronized (data) {
            JsonArray array = data.getAsJsonArray(key);
            if (array == null) {
                return rows;
            }
            for (JsonElement e : array) {
                JsonObject row = e.getAsJsonObject();
                if (field == null || (row.has(field) && row.get(field).getAsLong() == value)) {
                    rows.add(row);
                }
            }
        }
        return rows;
    }
}
