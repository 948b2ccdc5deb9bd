package tv.bobo.lite.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

/**
 * Stand-in for the app's own servers (content API, config, log and ad-log, red packet and game
 * API hosts), for runs on this machine. One JDK HTTP server on a free local port; the app is
 * pointed at it with the system property bobo.test.host (see app.debug.DebugSwitches), which makes
 * every request go to this address with its path kept.
 * <p>
 * Each answer comes from the route of the request's path in the data file beside this class
 * (stand-in-data.json: "routes" maps a path to an answer template), computed from the request:
 * in a template, "{time}" is the time in seconds, "{base}" this server's base URL (as in "{base}media/a.mp4"), "{param:NAME}" a request parameter (form, query
 * or JSON body), "{received}" the number of records in the request's "data" parameter (a JSON
 * array, or an object's "event" array), and "{lookup:TABLE:NAME}" the entry of the data file's
 * table TABLE under the value of parameter NAME; when that entry is missing the route's "missing"
 * template answers instead. Other data files beside it (stand-in-*.json) are merged into it, object
 * by object, so each part of the app keeps its routes and tables in its own file.
 * <p>
 * Routes whose answer is computed in code (state that a request changes, filters, binary files)
 * are registered by the route classes of each part ({@link #route}); they read and change the
 * data file's tables through {@link #table}, so one request's effect shows in the next answer.
 * A path with no route answers 404.
 */
public final class StandInServer {

    /** The data file, relative to the project directory (the working directory of mvn). */
    public static final String DATA_FILE = "stubs/tv/bobo/lite/server/stand-in-data.json";

    /** A route computed in code: answers a JsonElement (sent as JSON), a byte[] or a String. */
    public interface Route {
        Object answer(Request request) throws IOException;
    }

    /** What a route gets of a request. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> params;
        public final HttpExchange exchange;
        /** The request body as sent (e.g. a multipart upload). */
        public final byte[] body;
        /** The answer's status; a route may change it (206 for a part of a file). */
        public int status = 200;

        Request(String method, String path, Map<String, String> params, HttpExchange exchange, byte[] body) {
            this.method = method;
            this.path = path;
            this.params = params;
            this.exchange = exchange;
            this.body = body;
        }

        public String param(String name) {
            return params.get(name);
        }
    }

    private final JsonObject data;
    private final Map<String, Route> routes = new LinkedHashMap<>();
    private final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
    private HttpServer server;

    public StandInServer() throws IOException {
        data = read(new File(DATA_FILE));
        File[] more = new File(DATA_FILE).getParentFile().listFiles();
        if (more != null) {
            java.util.Arrays.sort(more);
            for (File file : more) {
                if (file.getName().startsWith("stand-in-") && file.getName().endsWith(".json")
                        && !file.getName().equals("stand-in-data.json")) {
                    merge(data, read(file));
                }
            }
        }
        // the parts' computed routes
        MainRoutes.register(this);
        FeedRoutes.register(this);
        SocialRoutes.register(this);
        PlayerRoutes.register(this);
        UserRoutes.register(this);
        RewardRoutes.register(this);
        PublishRoutes.register(this);
        GameRoutes.register(this);
        GameExtraRoutes.register(this);
        FreeFlowRoutes.register(this);
        VlogRoutes.register(this);
        ShareGroupRoutes.register(this);
        CoinRoutes.register(this);
    }

    private static JsonObject read(File file) throws IOException {
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            return new JsonParser().parse(reader).getAsJsonObject();
        }
    }

    private static void merge(JsonObject into, JsonObject from) {
        for (Entry<String, JsonElement> entry : from.entrySet()) {
            JsonElement old = into.get(entry.getKey());
            if (old != null && old.isJsonObject() && entry.getValue().isJsonObject()) {
                merge(old.getAsJsonObject(), entry.getValue().getAsJsonObject());
            } else {
                into.add(entry.getKey(), entry.getValue());
            }
        }
    }

    /** Merges more data into the data files', as a tester sets it (e.g. which main tabs the global config shows). */
    public void merge(JsonObject more) {
        synchronized (data) {
            merge(data, more);
        }
    }

    /** An answer in the app's envelope: code, msg, the time in seconds and data. */
    public static JsonObject answer(String code, String msg, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        answer.addProperty("time", System.currentTimeMillis() / 1000);
        answer.add("data", data);
        return answer;
    }

    /**
     * Registers a route computed in code for a path, or for every path in a folder when it ends in "/"; it takes
     * precedence over a template.
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A table of the data files (created empty when missing); lock on it while changing it. */
    public JsonObject table(String name) {
        synchronized (data) {
            JsonObject table = data.getAsJsonObject(name);
            if (table == null) {
                table = new JsonObject();
                data.add(name, table);
            }
            return table;
        }
    }

    /** The route of a path: its own, else that of the longest registered folder ("/img/") the path is in. */
    private Route routeOf(String path) {
        Route route = routes.get(path);
        for (int slash = path.lastIndexOf('/'); route == null && slash > 0; slash = path.lastIndexOf('/', slash - 1)) {
            route = routes.get(path.substring(0, slash + 1));
        }
        return route;
    }

    /** The answer of a template route for these parameters, as the data files give it. */
    public JsonElement template(String path, Map<String, String> params) {
        JsonObject route = data.getAsJsonObject("routes").getAsJsonObject(path);
        try {
            return fill(route.get("answer"), params);
        } catch (MissingEntry e) {
            return fill(route.get("missing"), params);
        }
    }

    /** Starts on a free port of 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:41234/. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return base();
    }

    /** The base URL, e.g. http://127.0.0.1:41234/, for the links that answers hand out. */
    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** "METHOD /path" of every request answered so far, in order. */
    public List<String> calls() {
        synchronized (calls) {
            return new ArrayList<>(calls);
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        calls.add(exchange.getRequestMethod() + " " + path);
        byte[] sent = readAll(exchange.getRequestBody());
        Map<String, String> params = params(exchange, sent);
        Route code = routeOf(path);
        int status = 200;
        Object answer;
        try {
            if (code != null) {
                Request request = new Request(exchange.getRequestMethod(), path, params, exchange, sent);
                answer = code.answer(request);
                status = request.status;
            } else if (data.getAsJsonObject("routes").has(path)) {
                answer = template(path, params);
            } else {
                answer = null;
            }
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
            answer = null;
        }
        if (answer == null) {
            status = 404;
            answer = new JsonParser().parse("{\"code\":\"404\",\"msg\":\"no such endpoint: " + path + "\"}");
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            if (!exchange.getResponseHeaders().containsKey("Content-Type")) {
                exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            }
        } else {
            body = answer.toString().getBytes(StandardCharsets.UTF_8);
            if (!(answer instanceof String && exchange.getResponseHeaders().containsKey("Content-Type"))) { // a page its route typed stays so
                exchange.getResponseHeaders().set("Content-Type", answer instanceof String
                        ? "text/plain; charset=utf-8" : "application/json; charset=utf-8");
            }
        }
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }

    private JsonElement fill(JsonElement template, Map<String, String> params) {
        if (template.isJsonObject()) {
            JsonObject result = new JsonObject();
            for (Entry<String, JsonElement> entry : template.getAsJsonObject().entrySet()) {
                result.add(entry.getKey(), fill(entry.getValue(), params));
            }
            return result;
        }
        if (template.isJsonArray()) {
            JsonArray result = new JsonArray();
            for (JsonElement element : template.getAsJsonArray()) {
                result.add(fill(element, params));
            }
            return result;
        }
        if (!template.isJsonPrimitive() || !template.getAsJsonPrimitive().isString()) {
            return template;
        }
        String text = template.getAsString();
        if (text.equals("{time}")) {
            return new JsonPrimitive(System.currentTimeMillis() / 1000);
        }
        if (text.contains("{base}")) {
            return new JsonPrimitive(text.replace("{base}", base()));
        }
        if (text.equals("{received}")) {
            return new JsonPrimitive(received(params.get("data")));
        }
        if (text.startsWith("{param:") && text.endsWith("}")) {
            String value = params.get(text.substring(7, text.length() - 1));
            return new JsonPrimitive(value == null ? "" : value);
        }
        if (text.startsWith("{lookup:") && text.endsWith("}")) {
            String[] parts = text.substring(8, text.length() - 1).split(":", 2);
            String key = params.get(parts[1]);
            JsonObject table = data.getAsJsonObject(parts[0]);
            JsonElement entry = key == null || table == null ? null : table.get(key);
            if (entry == null) {
                throw new MissingEntry();
            }
            return fill(entry, params);
        }
        return template;
    }

    private static int received(String records) {
        if (records == null || records.isEmpty()) {
            return 0;
        }
        try {
            JsonElement json = new JsonParser().parse(records);
            if (json.isJsonArray()) {
                return json.getAsJsonArray().size();
            }
            if (json.isJsonObject() && json.getAsJsonObject().get("event") instanceof JsonArray) {
                return json.getAsJsonObject().getAsJsonArray("event").size();
            }
        } catch (RuntimeException e) {
            // not JSON: one record
        }
        return 1;
    }

    /** Parameters of the query, and of a form or JSON object body. */
    private static Map<String, String> params(HttpExchange exchange, byte[] sent) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        String body = new String(sent, StandardCharsets.UTF_8);
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/")) {
            return params;
        } else if (type != null && type.startsWith("application/json")) {
            JsonElement json = new JsonParser().parse(body);
            if (json.isJsonObject()) {
                for (Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                    JsonElement value = entry.getValue();
                    params.put(entry.getKey(), value == JsonNull.INSTANCE ? null
                            : value.isJsonPrimitive() ? value.getAsString() : value.toString());
                }
            }
        } else {
            parseForm(body, params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> params) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(name, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static final class MissingEntry extends RuntimeException {
    }
}
