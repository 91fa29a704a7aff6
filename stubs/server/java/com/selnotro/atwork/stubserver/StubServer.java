package com.selnotro.atwork.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's server (stubs/server): an HTTP server on 127.0.0.1 that answers the API
 * the app calls, in the server's envelope {"status": 0 | error code, "message": ..., "result": ...}.
 * It keeps the users of the seed (stubserver/seed.json), issues access tokens at login and answers
 * authenticated endpoints only for a valid access_token. Endpoints: one Endpoint a path pattern
 * ({name} matches one path segment), added with on(...); parts add theirs in register* methods.
 */
public class StubServer {

    /** the body's status of a refused login: wrong password (the app shows "input password wrong") */
    public static final int STATUS_PASSWORD_WRONG = 201004;
    /** the body's status of a login for a username nobody has */
    public static final int STATUS_USER_NOT_FOUND = 201003;
    /** the body's status of a request that lacks a field it needs */
    public static final int STATUS_MISSING_FIELD = 201001;
    /** the body's status (with HTTP 401) of a request without a valid access token */
    public static final int STATUS_TOKEN_INVALID = 401;
    /** the system property with the Exchange (EWS) address the domain's mail settings give */
    public static final String EWS_URL_PROPERTY = "atwork.ews.url";

    public interface Endpoint {
        Reply handle(Request request) throws Exception;
    }

    private static final Gson GSON = new Gson();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Map<String, Map<String, Endpoint>> routes = new LinkedHashMap<>();
    /** the secure part's endpoints (released APK builds) */
    public final SecureEndpoints secure;
    /** face login: enrolled faces, who has it on */
    final FaceBioEndpoints faceBio;
    /** login devices and their authorization */
    final DeviceEndpoints devices;
    /** favorites */
    final FavoriteEndpoints favorites = new FavoriteEndpoints();
    /** advertisements */
    public final WorkbenchEndpoints workbench;
    /** discussions (group chats) and their members */
    final DiscussionEndpoints discussions;
    /** chat messages, receipts and online status */
    final MessageEndpoints messages;
    /** wallet accounts and red envelopes */
    final WalletEndpoints wallet;
    final MediaEndpoints media;
    final ConversationEndpoints conversations;
    /** the Cisco meeting server stand-in and the meeting cards */
    final MeetingEndpoints meetings;
    OrgEndpoints org;
    /** the robot's instructions */
    RobotEndpoints robot;
    private final SecureRandom random = new SecureRandom();

    /** userId -> user (a seed JSON object, password included) */
    final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    /** access token -> userId */
    final Map<String, String> tokens = new ConcurrentHashMap<>();
    final JsonObject seed;

    private StubServer(int port) throws IOException {
        seed = loadSeed();
        for (JsonElement user : seed.getAsJsonArray("users")) {
            users.put(user.getAsJsonObject().get("user_id").getAsString(), user.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(executor);
        server.createContext("/", this::dispatch);
        registerAuth();
        DocsEndpoints.register(this);
        discussions = DiscussionEndpoints.register(this);
        faceBio = FaceBioEndpoints.register(this);
        wallet = WalletEndpoints.register(this);
        messages = MessageEndpoints.register(this);
        secure = new SecureEndpoints(this);
        registerBehaviorLogs();
        CoreEndpoints.register(this);
        org = OrgEndpoints.register(this);
        devices = DeviceEndpoints.register(this);
        DomainAuthEndpoints.register(this);
        FavoriteEndpoints.register(this);
        workbench = WorkbenchEndpoints.register(this);
        media = MediaEndpoints.register(this);
        DropboxEndpoints.register(this);
        CalendarEndpoints.register(this);
        BingEndpoints.register(this);
        conversations = ConversationEndpoints.register(this);
        meetings = MeetingEndpoints.register(this);
        robot = RobotEndpoints.register(this);
    }

    /** starts a server on 127.0.0.1 (port 0: any free port) */
    public static StubServer start(int port) throws IOException {
        StubServer stubServer = new StubServer(port);
        stubServer.server.start();
        return stubServer;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** the API URL the app is pointed at (system property atwork.api.url) */
    public String apiUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** adds an endpoint: method and path pattern such as /users/{id}/authentication */
    public StubServer on(String method, String pattern, Endpoint endpoint) {
        routes.computeIfAbsent(pattern, p -> new LinkedHashMap<>()).put(method, endpoint);
        return this;
    }

    // ---- login and the login user

    private void registerAuth() {
        on("POST", "/token", request -> {
            String username = request.bodyString("client_id");
            String password = request.bodyString("client_secret");
            if (null == username || null == password) {
                return Reply.error(STATUS_MISSING_FIELD, "client_id and client_secret are required");
            }
            JsonObject user = userByName(username);
            if (null == user) {
                return Reply.error(STATUS_USER_NOT_FOUND, "user not found");
            }
            if (!user.has("password") || !password.equals(user.get("password").getAsString())) {
                return Reply.error(STATUS_PASSWORD_WRONG, "password wrong");
            }
            Reply deviceRefused = null == this.devices ? null : this.devices.onLogin(user, request.json());
            if (null != deviceRefused) {
                return deviceRefused;
            }
            String token = newToken();
            String userId = user.get("user_id").getAsString();
            tokens.put(token, userId);
            JsonObject result = new JsonObject();
            result.addProperty("access_token", token);
            result.addProperty("refresh_token", newToken());
            result.addProperty("client_id", userId);
            result.addProperty("domain_id", user.get("domain_id").getAsString());
            result.addProperty("issued_time", System.currentTimeMillis());
            result.addProperty("expire_time", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            return Reply.ok(result);
        });
        on("DELETE", "/token", request -> {
            request.requireUser();
            tokens.remove(request.query("access_token"));
            return Reply.ok(null);
        });
        on("GET", "/user", request -> Reply.ok(publicUser(request.requireUser())));
        on("POST", "/users/{id}/authentication", request -> {
            JsonObject user = request.requireUser();
            if (!user.get("user_id").getAsString().equals(request.param("id"))) {
                throw new Refused(403, STATUS_TOKEN_INVALID, "access token of another user");
            }
            String password = request.bodyString("password");
            return Reply.ok(GSON.toJsonTree(null != password && user.has("password") && password.equals(user.get("password").getAsString())));
        });
        on("GET", "/domains/{domainId}/settings", request -> {
            request.requireUser();
            JsonObject settings = seed.getAsJsonObject("domain_settings").deepCopy();
            if (null != System.getProperty(EWS_URL_PROPERTY)) {
                settings.addProperty("email_ews_uri", System.getProperty(EWS_URL_PROPERTY));
            }
            return Reply.ok(settings);
        });
    }

    // ---- behaviour logs

    /** the client logs received (install, ...), each with the user_id of its token */
    public final List<JsonObject> clientReleaseLogs = new CopyOnWriteArrayList<>();
    /** the behaviour-log records received, each with the user_id of its token */
    public final List<JsonObject> behaviorLogs = new CopyOnWriteArrayList<>();

    private void registerBehaviorLogs() {
        on("POST", "/client-release-logs", request -> {
            JsonObject user = request.requireUser();
            JsonObject log = request.json();
            if (!log.has("type") || !log.has("platform")) {
                return Reply.error(STATUS_MISSING_FIELD, "type and platform are required");
            }
            log.addProperty("user_id", user.get("user_id").getAsString());
            clientReleaseLogs.add(log);
            return Reply.ok(null);
        });
        on("POST", "/behavior-logs", request -> {
            JsonObject user = request.requireUser();
            JsonElement logs = request.json().get("logs");
            if (null == logs || !logs.isJsonArray() || 0 == logs.getAsJsonArray().size()) {
                return Reply.error(STATUS_MISSING_FIELD, "logs are required");
            }
            for (JsonElement log : logs.getAsJsonArray()) {
                JsonObject record = log.getAsJsonObject().deepCopy();
                record.addProperty("user_id", user.get("user_id").getAsString());
                behaviorLogs.add(record);
            }
            return Reply.ok(null);
        });
    }

    JsonObject userByName(String username) {
        for (JsonObject user : users.values()) {
            if (username.equals(user.get("username").getAsString())) {
                return user;
            }
        }
        return null;
    }

    static JsonObject publicUser(JsonObject user) {
        JsonObject copy = user.deepCopy();
        copy.remove("password");
        return copy;
    }

    private String newToken() {
        byte[] bytes = new byte[24];
        random.nextBytes(bytes);
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    // ---- plumbing

    private void dispatch(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (Refused refused) {
            reply = Reply.error(refused.status, refused.getMessage()).httpStatus(refused.httpStatus);
        } catch (Exception e) {
            reply = Reply.error(500, String.valueOf(e)).httpStatus(500);
        }
        byte[] bytes = null != reply.raw ? reply.raw : reply.body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", null != reply.raw ? "application/octet-stream" : "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.httpStatus, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(HttpExchange exchange) throws Exception {
        String[] path = exchange.getRequestURI().getPath().split("/");
        boolean methodMissing = false;
        for (Map.Entry<String, Map<String, Endpoint>> route : routes.entrySet()) {
            Map<String, String> params = match(route.getKey().split("/"), path);
            if (null == params) {
                continue;
            }
            Endpoint endpoint = route.getValue().get(exchange.getRequestMethod());
            if (null == endpoint) {
                // another pattern may take this method on the same path
                methodMissing = true;
                continue;
            }
            return endpoint.handle(new Request(this, exchange, params));
        }
        if (methodMissing) {
            return Reply.error(405, "method not allowed").httpStatus(405);
        }
        return Reply.error(404, "no such endpoint").httpStatus(404);
    }

    private static Map<String, String> match(String[] pattern, String[] path) {
        if (pattern.length != path.length) {
            return null;
        }
        Map<String, String> params = new LinkedHashMap<>();
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i].startsWith("{") && pattern[i].endsWith("}")) {
                params.put(pattern[i].substring(1, pattern[i].length() - 1), decode(path[i]));
            } else if (!pattern[i].equals(path[i])) {
                return null;
            }
        }
        return params;
    }

    static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (IOException e) {
            return text;
        }
    }

    private static JsonObject loadSeed() throws IOException {
        try (InputStream in = StubServer.class.getResourceAsStream("/stubserver/seed.json")) {
            if (null == in) {
                throw new IOException("stubserver/seed.json is not on the class path");
            }
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** one request: path parameters, query, JSON body, and the user its access token names */
    public static class Request {
        private final StubServer server;
        public final String method;
        private final Map<String, String> params;
        private final Map<String, String> query = new LinkedHashMap<>();
        public final String body;
        /** the body's bytes, and the request's headers */
        public final byte[] bytes;
        public final com.sun.net.httpserver.Headers headers;

        Request(StubServer server, HttpExchange exchange, Map<String, String> params) throws IOException {
            this.server = server;
            this.method = exchange.getRequestMethod();
            this.params = params;
            String rawQuery = exchange.getRequestURI().getRawQuery();
            if (null != rawQuery) {
                for (String pair : rawQuery.split("&")) {
                    int eq = pair.indexOf('=');
                    if (0 < eq) {
                        query.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                    }
                }
            }
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                this.body = out.toString("UTF-8");
                this.bytes = out.toByteArray();
                this.headers = exchange.getRequestHeaders();
            }
        }

        public String param(String name) {
            return params.get(name);
        }

        public String query(String name) {
            return query.get(name);
        }

        /** the body as a JSON object, empty when there is none */
        public JsonObject json() {
            if (null == body || body.trim().isEmpty()) {
                return new JsonObject();
            }
            JsonElement element = JsonParser.parseString(body);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        }

        public String bodyString(String name) {
            JsonElement value = json().get(name);
            return null == value || value.isJsonNull() ? null : value.getAsString();
        }

        /** the user of the request's access_token; refuses the request (HTTP 401) without a valid one */
        public JsonObject requireUser() throws Refused {
            String token = query("access_token");
            String userId = null == token ? null : server.tokens.get(token);
            if (null == userId) {
                throw new Refused(401, STATUS_TOKEN_INVALID, "access token invalid");
            }
            return server.users.get(userId);
        }
    }

    /** a reply in the server's envelope */
    public static class Reply {
        final JsonObject body = new JsonObject();
        int httpStatus = 200;
        /** bytes sent instead of the envelope (a downloaded file) */
        byte[] raw;

        public static Reply bytes(byte[] data, int httpStatus) {
            Reply reply = new Reply();
            reply.raw = data;
            reply.httpStatus = httpStatus;
            return reply;
        }

        public static Reply ok(JsonElement result) {
            Reply reply = new Reply();
            reply.body.addProperty("status", 0);
            reply.body.addProperty("message", "OK");
            if (null != result) {
                reply.body.add("result", result);
            }
            return reply;
        }

        public static Reply error(int status, String message) {
            Reply reply = new Reply();
            reply.body.addProperty("status", status);
            reply.body.addProperty("message", message);
            return reply;
        }

        public Reply httpStatus(int httpStatus) {
            this.httpStatus = httpStatus;
            return this;
        }
    }

    /** thrown by an endpoint to refuse the request with an HTTP status and the body's status */
    public static class Refused extends Exception {
        final int httpStatus;
        final int status;

        public Refused(int httpStatus, int status, String message) {
            super(message);
            this.httpStatus = httpStatus;
            this.status = status;
        }
    }
}
