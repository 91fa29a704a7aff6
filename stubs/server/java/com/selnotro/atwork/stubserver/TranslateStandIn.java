package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in of the outside text translation services (Youdao's /api, Microsoft's /translate, Google's
 * /language/translate/v2) on 127.0.0.1, each in its own reply format. It translates word by word
 * with a small English/Chinese word table (unknown words stay as they are) and checks each
 * service's credentials: Youdao's md5 sign (appKey + q + salt + secret), Microsoft's subscription
 * key header, Google's key parameter. Every request is counted in {@link #requests}.
 */
public final class TranslateStandIn {

    public static final String APP_ID = "yd-app";
    public static final String APP_SECRET = "yd-secret";
    public static final String KEY = "tr-key";

    private static final Map<String, String> WORDS = new HashMap<>();

    static {
        String[][] pairs = {{"hello", "你好"}, {"world", "世界"}, {"meeting", "会议"}, {"today", "今天"}, {"good", "好"}};
        for (String[] pair : pairs) {
            WORDS.put(pair[0], pair[1]);
            WORDS.put(pair[1], pair[0]);
        }
    }

    private final HttpServer server;
    public final Map<String, Integer> requests = new LinkedHashMap<>();

    private TranslateStandIn() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api", this::youdao);
        server.createContext("/translate", this::microsoft);
        server.createContext("/language/translate/v2", this::google);
    }

    public static TranslateStandIn start() throws IOException {
        TranslateStandIn standIn = new TranslateStandIn();
        standIn.server.start();
        return standIn;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** word-by-word translation to Chinese (target zh...) or English (any other target) */
    static String translate(String text, String target) {
        boolean toChinese = null != target && target.startsWith("zh");
        StringBuilder out = new StringBuilder();
        for (String word : text.trim().split("\\s+")) {
            String mapped = WORDS.getOrDefault(word.toLowerCase(), word);
            boolean chinese = mapped.codePointAt(0) > 0x2E80;
            if (chinese != toChinese) {
                mapped = word;
            }
            if (0 < out.length() && !toChinese) {
                out.append(' ');
            }
            out.append(mapped);
        }
        return out.toString();
    }

    private synchronized void count(String service) {
        requests.merge(service, 1, Integer::sum);
    }

    private void youdao(HttpExchange exchange) throws IOException {
        count("youdao");
        Map<String, String> query = query(exchange);
        JsonObject reply = new JsonObject();
        String q = query.getOrDefault("q", "");
        String sign = md5(APP_ID + q + query.get("salt") + APP_SECRET);
        if (!APP_ID.equals(query.get("appKey")) || !sign.equals(query.get("sign"))) {
            reply.addProperty("errorCode", "202");
            send(exchange, 200, reply);
            return;
        }
        JsonArray translation = new JsonArray();
        translation.add(translate(q, query.get("to")));
        reply.addProperty("errorCode", "0");
        reply.add("translation", translation);
        send(exchange, 200, reply);
    }

    private void microsoft(HttpExchange exchange) throws IOException {
        count("microsoft");
        if (!KEY.equals(exchange.getRequestHeaders().getFirst("Ocp-Apim-Subscription-Key"))) {
            JsonObject error = new JsonObject();
            // Microsoft Translator answers a bad key with an error object holding a code and
            // message; this stub sends a plain string under "error".
            error.addProperty("error", "invalid subscription key");
            send(exchange, 401, error);
            return;
        }
        String to = query(exchange).get("to");
        JsonArray reply = new JsonArray();
        for (JsonElement item : JsonParser.parseString(body(exchange)).getAsJsonArray()) {
            JsonObject translation = new JsonObject();
            translation.addProperty("text", translate(item.getAsJsonObject().get("Text").getAsString(), to));
            translation.addProperty("to", to);
            JsonArray translations = new JsonArray();
            translations.add(translation);
            JsonObject result = new JsonObject();
            result.add("translations", translations);
            reply.add(result);
        }
        send(exchange, 200, reply);
    }

    private void google(HttpExchange exchange) throws IOException {
        count("google");
        if (!KEY.equals(query(exchange).get("key"))) {
            JsonObject error = new JsonObject();
            // Google's v2 API answers a bad key with an error object holding a code and message;
            // this stub sends only a plain string under "error".
            error.addProperty("error", "API key not valid");
            send(exchange, 400, error);
            return;
        }
        JsonObject request = JsonParser.parseString(body(exchange)).getAsJsonObject();
        JsonObject translation = new JsonObject();
        // Google v2 also takes q as a list of texts and honours source; this stub reads a single q
        // string, ignores source and always returns one translation.
        translation.addProperty("translatedText", translate(request.get("q").getAsString(), request.get("target").getAsString()));
        JsonArray translations = new JsonArray();
        translations.add(translation);
        JsonObject data = new JsonObject();
        data.add("translations", translations);
        JsonObject reply = new JsonObject();
        reply.add("data", data);
        send(exchange, 200, reply);
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (null != raw) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (0 < eq) {
                    query.put(StubServer.decode(pair.substring(0, eq)), StubServer.decode(pair.substring(eq + 1).replace("+", "%2B")));
                }
            }
        }
        return query;
    }

    private static String body(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    private static void send(HttpExchange exchange, int status, JsonElement reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
