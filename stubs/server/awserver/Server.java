/* Stand-in for the app's server (not available): one in-memory process on 127.0.0.1 serving the
 * app API under /app and the IM server's part under /im, with the envelope
 * {"code":0,"message":"success","result":...}. Endpoint groups are separate classes listed in
 * GROUPS; each registers its paths with route(). SMS codes are printed on the console. */
package awserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class Server {
    /** The endpoint groups every server starts with; later groups add themselves here. */
    static final List<Consumer<Server>> GROUPS = new ArrayList<>(Arrays.asList(
            Accounts::register, Im::register, Media::register, Extras::register, Chat::register, Settings::register,
            Reports::register, Urgent::register,
            Notepad::register, Countdown::register, Solitaire::register, Schedules::register));

    public static final Gson gson = new Gson();

    /** One endpoint: gets the request, returns the envelope's result (or a Reply sent as is). */
    public interface Handler {
        Object handle(Request request);
    }

    /** A failure the client sees as the envelope's code and message. */
    public static class ApiError extends RuntimeException {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** A reply sent without the envelope. */
    public static class Reply {
        final String contentType;
        final byte[] data;

        public Reply(String contentType, byte[] data) {
            this.contentType = contentType;
            this.data = data;
        }

        public static Reply json(Object value) {
            return new Reply("application/json; charset=utf-8", gson.toJson(value).getBytes(StandardCharsets.UTF_8));
        }
    }

    public class Request {
        public final String path;
        /** The JSON body's members and the query's parameters. */
        public final JsonObject params;
        public final byte[] body;
        public final String token;

        Request(String path, JsonObject params, byte[] body, String token) {
            this.path = path;
            this.params = params;
            this.body = body;
            this.token = token;
        }

        public String str(String key) {
            JsonElement e = params.get(key);
            return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
        }

        /** The value, or an error 1 naming the missing parameter. */
        public String need(String key) {
            String value = str(key);
            if (value == null || value.isEmpty()) {
                throw new ApiError(1, "缺少参数 " + key);
            }
            return value;
        }

        public long num(String key, long def) {
            String value = str(key);
            try {
                return value == null || value.isEmpty() ? def : (long) Double.parseDouble(value);
            } catch (NumberFormatException e) {
                return def;
            }
        }

        /** The page the "page" (from 1) and "size" (20) parameters name. */
        public <T> List<T> page(List<T> all) {
            int size = (int) num("size", 20);
            int from = Math.min(all.size(), (int) (num("page", 1) - 1) * size);
            return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
        }

        public boolean bool(String key) {
            String value = str(key);
            return "true".equalsIgnoreCase(value) || "1".equals(value);
        }

        /** The user the authToken header names, or null. */
        public User user() {
            return token == null ? null : users.byToken(token);
        }

        /** The logged-in user, or error 401. */
        public User me() {
            User user = user();
            if (user == null) {
                throw new ApiError(401, "未登录或登录已过期");
            }
            return user;
        }

        public String host() {
            return "127.0.0.1:" + port();
        }
    }

    public final Users users = new Users();
    private final Map<String, Handler> routes = new LinkedHashMap<>();
    private final Map<Class<?>, Object> groupState = new HashMap<>();
    private HttpServer http;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        Server server = start(port);
        for (int i = 1; i + 1 < args.length; i += 2) {
            if ("--user".equals(args[i])) {
                String[] parts = args[i + 1].split(":", 3);
                User user = server.users.add(parts[0], parts.length > 1 ? parts[1] : null, parts.length > 2 ? parts[2] : null);
                System.out.println("account " + user.mobile + " -> uid " + user.uid);
            } else if ("--no-urgent".equals(args[i])) {
                server.users.byMobile(args[i + 1]).noSendUrgentMsg = true;
            } else if ("--friend".equals(args[i])) {
                String[] pair = args[i + 1].split(":");
                server.state(Chat.class).befriend(server.users.byMobile(pair[0]).uid, server.users.byMobile(pair[1]).uid);
            }
        }
    }

    public static Server start(int port) throws IOException {
        Server server = new Server();
        for (Consumer<Server> group : GROUPS) {
            group.accept(server);
        }
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "awserver");
            t.setDaemon(true);
            return t;
        }));
        server.http.start();
        System.out.println("awserver listening on http://127.0.0.1:" + server.port());
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Registers a path (without query); a path ending in "/" also takes every path below it. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** State a group keeps for this server, made on first use. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(Class<T> type, java.util.function.Supplier<T> maker) {
        return (T) groupState.computeIfAbsent(type, k -> maker.get());
    }

    /** A group's state, e.g. state(Accounts.class).lastCode(mobile) in a test; null if the group keeps none. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T state(Class<T> type) {
        return (T) groupState.get(type);
    }

    private Handler find(String path) {
        Handler handler = routes.get(path);
        for (int i = path.lastIndexOf('/'); handler == null && i > 0; i = path.lastIndexOf('/', i - 1)) {
            handler = routes.get(path.substring(0, i + 1));
        }
        return handler;
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object out;
        int status = 200;
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = exchange.getRequestBody().readAllBytes();
            Handler handler = find(path);
            if (handler == null) {
                status = 404;
                out = envelope(404, "no such endpoint: " + path, null);
            } else {
                Request request = new Request(path, params(exchange, body), body, exchange.getRequestHeaders().getFirst("authToken"));
                Object result;
                synchronized (this) {
                    result = handler.handle(request);
                }
                out = result instanceof Reply ? result : envelope(0, "success", result);
            }
        } catch (ApiError e) {
            out = envelope(e.code, e.getMessage(), null);
        } catch (RuntimeException e) {
            e.printStackTrace();
            out = envelope(500, String.valueOf(e), null);
        }
        Reply reply = out instanceof Reply ? (Reply) out : Reply.json(out);
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        exchange.sendResponseHeaders(status, reply.data.length == 0 ? -1 : reply.data.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(reply.data);
        }
    }

    static Map<String, Object> envelope(int code, String message, Object result) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("message", message);
        if (result != null) {
            map.put("result", result);
        }
        return map;
    }

    private static JsonObject params(HttpExchange exchange, byte[] body) {
        JsonObject params = new JsonObject();
        addForm(params, exchange.getRequestURI().getRawQuery());
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        String text = new String(body, StandardCharsets.UTF_8).trim();
        if (type.contains("json") || (!type.contains("octet") && text.startsWith("{"))) {
            try {
                JsonElement json = JsonParser.parseString(text);
                if (json.isJsonObject()) {
                    json.getAsJsonObject().entrySet().forEach(e -> params.add(e.getKey(), e.getValue()));
                }
            } catch (RuntimeException ignored) {
                // not JSON: no body parameters
            }
        } else if (type.contains("x-www-form-urlencoded")) {
            addForm(params, text);
        }
        return params;
    }

    private static void addForm(JsonObject params, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            params.addProperty(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }
}
