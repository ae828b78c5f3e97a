package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * Stand-in for the app's HTTP API server (utils/ApiUrls): a small server on 127.0.0.1 at a free
 * port, started in-process by the tests and the launcher. start() points the app at it through the
 * system property keyikeyi.api.host. It reads the form posts and multipart posts that the app sends
 * and routes {@code api.php?s=/Module/action(.html)} to the handlers that the areas register, which
 * answer from state kept in memory as {"status":200,"msg":...,"data":...}.
 */
public final class ApiServer {
    /** A request as the handlers see it: its route and its fields. */
    public static final class Call {
        public final String route;
        public final Map<String, String> params = new LinkedHashMap<>();
        public final Map<String, byte[]> files = new LinkedHashMap<>();

        Call(String route) {
            this.route = route;
        }

        public String get(String name) {
            return params.get(name);
        }

        public String get(String name, String fallback) {
            String value = params.get(name);
            return value == null || value.isEmpty() ? fallback : value;
        }

        public int getInt(String name, int fallback) {
            try {
                return Integer.parseInt(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        public double getDouble(String name, double fallback) {
            try {
                return Double.parseDouble(params.get(name).trim());
            } catch (RuntimeException e) {
                return fallback;
            }
        }

        /** The signed-in user that the token names, or null. */
        public Users.User user() {
            return Users.byToken(params.get("token"));
        }
    }

    /** Answers one route; returns the whole reply, built with ok() or fail(). */
    public interface Handler {
        Map<String, Object> handle(Call call);
    }

    /** Answers a token-carrying route for the user that the token names. */
    public interface UserHandler {
        Map<String, Object> handle(Call call, Users.User user);
    }

    /** The reply to a token that no signed-in user holds (signed out, or signed in elsewhere since). */
    public static final String SIGNED_IN_ELSEWHERE = "您的账号已在其他设备登录";

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final Map<String, Handler> ROUTES = new ConcurrentHashMap<>();
    private static final Map<String, byte[]> DOWNLOADS = new ConcurrentHashMap<>();
    private static final Map<String, JsonElement> DATA = new ConcurrentHashMap<>();
    private static final List<Runnable> RESETS = new ArrayList<>();
    private static HttpServer server;
    /** The last request that each route received, for a run to look at. */
    public static final Map<String, Call> LAST = new ConcurrentHashMap<>();

    private ApiServer() {
    }

    /** Starts the server once per process and points keyikeyi.api.host at it; returns "127.0.0.1:port". */
    public static synchronized String start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
            server.createContext("/", ApiServer::serve);
            server.start();
            Areas.registerAll();
        }
        String host = "127.0.0.1:" + server.getAddress().getPort();
        System.setProperty("keyikeyi.api.host", host);
        return host;
    }

    public static String host() {
        return start();
    }

    public static void route(String route, Handler handler) {
        ROUTES.put(route, handler);
    }

    /** Routes a token-carrying request: a token that Users.byToken doesn't know answers 3002. */
    public static void userRoute(String route, UserHandler handler) {
        route(route, call -> {
            Users.User user = call.user();
            return user == null ? fail(3002, SIGNED_IN_ELSEWHERE) : handler.handle(call, user);
        });
    }

    /** A reference data file of stubs/server/data (the working directory is the project's), read once; callers don't change it. */
    public static JsonElement data(String name) {
        return DATA.computeIfAbsent(name, file -> {
            try {
                return JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), StandardCharsets.UTF_8));
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** Keeps state that reset() clears, for an area to register with its handlers. */
    public static synchronized void onReset(Runnable reset) {
        RESETS.add(reset);
    }

    /** Clears all state that the areas keep; reference data stays. */
    public static synchronized void reset() {
        LAST.clear();
        for (Runnable r : RESETS) r.run();
    }

    /** Serves bytes at http://host/path (an APK, a patch, a picture). Returns the full URL. */
    public static String download(String path, byte[] body) {
        DOWNLOADS.put(path, body);
        return "http://" + host() + path;
    }

    /**
     * The page asked for (page from 1, page_num rows, 10 by default) of all, as rows makes it; past the end 3509,
     * with an empty list: the list parsers read "data" as an array whatever the status.
     */
    public static <T> Map<String, Object> page(List<T> all, Call c, Function<List<T>, Object> rows) {
        int size = Math.max(1, c.getInt("page_num", 10)), from = (c.getInt("page", 1) - 1) * size;
        return from < 0 || from >= all.size() ? reply(3509, "没有更多数据", new ArrayList<>())
                : ok(rows.apply(all.subList(from, Math.min(all.size(), from + size))));
    }

    /** A reply's object from its keys and values, in their order. */
    public static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        return m;
    }

    /** The time as the server writes it. */
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public static double cents(double v) {
        return Math.round(v * 100) / 100.0;
    }

    /** A new token, session or order number. */
    public static String newId() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    public static Map<String, Object> ok(Object data) {
        return reply(200, "成功", data);
    }

    public static Map<String, Object> fail(int status, String msg) {
        return reply(status, msg, null);
    }

    public static Map<String, Object> reply(int status, String msg, Object data) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("status", status);
        m.put("msg", msg);
        m.put("data", data);
        return m;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            byte[] file = DOWNLOADS.get(ex.getRequestURI().getPath());
            if (file != null) {
                send(ex, 200, "application/octet-stream", file);
                return;
            }
            String query = ex.getRequestURI().getRawQuery();
            Map<String, String> q = parseForm(query == null ? "" : query);
            String route = q.getOrDefault("s", "").replaceFirst("^/+", "").replaceFirst("\\.html$", "");
            Call call = new Call(route);
            call.params.putAll(q);
            call.params.remove("s");
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/form-data")) {
                parseMultipart(type, body, call);
            } else {
                call.params.putAll(parseForm(new String(body, StandardCharsets.UTF_8)));
            }
            LAST.put(route, call);
            Handler handler = ROUTES.get(route);
            Map<String, Object> reply = handler == null ? fail(404, "no such api: " + route) : handler.handle(call);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    static Map<String, String> parseForm(String form) {
        Map<String, String> m = new LinkedHashMap<>();
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            try {
                String k = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                String v = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
                m.put(k, v);
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return m;
    }

    /** Splits a multipart/form-data body into fields and files; a body without a boundary has no parts. */
    private static void parseMultipart(String type, byte[] body, Call call) {
        int at = type.indexOf("boundary=");
        String boundary = at < 0 ? "" : type.substring(at + 9).replace("\"", "").trim();
        if (boundary.isEmpty()) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String value = part.substring(split + 4);
            if (value.endsWith("\r\n")) value = value.substring(0, value.length() - 2);
            java.util.regex.Matcher name = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            if (!name.find()) continue;
            byte[] bytes = value.getBytes(StandardCharsets.ISO_8859_1);
            if (head.contains("filename=")) {
                String key = name.group(1);
                while (call.files.containsKey(key)) key += "+";
                call.files.put(key, bytes);
            } else {
                call.params.put(name.group(1), new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }
}
