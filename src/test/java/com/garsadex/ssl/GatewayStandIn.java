/*
 * Serves every path under /por/ from one handler on a free local port. Each request's path is
 * recorded in calls, its form body is parsed by form, and a fixed XML answer is chosen by the
 * path. Tests read calls and authorRequests from their own thread while the server's thread adds
 * to them, so both are copy-on-write lists. close stops the server at once.
 */
package com.garsadex.ssl;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Test stand-in for a Garsadex SSL VPN gateway on 127.0.0.1: checks one account's name and password,
 * and its EMM authorization (licence) service refuses every device, echoing the request's random and rank.
 */
public final class GatewayStandIn implements AutoCloseable {
    public final List<String> calls = new CopyOnWriteArrayList<>();
    public final List<String> authorRequests = new CopyOnWriteArrayList<>();
    private final HttpServer server;

    public GatewayStandIn(String user, String password) throws IOException {
        // Port 0 lets the system pick a free port; port() and url() read back the one it chose.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/por/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            calls.add(path);
            Map<String, String> form = form(exchange);
            String reply;
            if (path.equals("/por/login_auth.csp")) {
                reply = "<Auth><ErrorCode>1</ErrorCode></Auth>";
            } else if (path.equals("/por/login_psw.csp")) {
                // The session number is the count of calls so far, this one included, so a
                // password login made as the second call gets session-2.
                reply = user.equals(form.get("svpn_name")) && password.equals(form.get("svpn_password"))
                        ? "<Auth><ErrorCode>1</ErrorCode><TwfID>session-" + calls.size() + "</TwfID></Auth>"
                        : "<Auth><ErrorCode>0</ErrorCode><Message>Invalid username or password</Message></Auth>";
            } else if (path.equals("/por/emm_auth.csp")) {
                // auth_info is Base64 of a plist; the decoded text is kept for the test, and its
                // auth_rank and random values are echoed back.
                String info = new String(Base64.getDecoder().decode(form.get("auth_info")), StandardCharsets.UTF_8);
                authorRequests.add(info);
                String answer = "<auth><ret>-1</ret><interval>60</interval><rank>" + value(info, "auth_rank")
                        + "</rank><random>" + value(info, "random") + "</random></auth>";
                reply = "<Auth><AuthInfo>" + Base64.getEncoder().encodeToString(answer.getBytes(StandardCharsets.UTF_8)) + "</AuthInfo></Auth>";
            } else {
                reply = "<Auth><ErrorCode>1</ErrorCode></Auth>";
            }
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String url() {
        return "http://127.0.0.1:" + port();
    }

    private static String value(String plist, String key) {
        // Matches <key>name</key>, optional whitespace and any opening tag, then captures the text
        // up to the next '<'; a missing key gives an empty string.
        Matcher m = Pattern.compile("<key>" + key + "</key>\\s*<\\w+>([^<]*)<").matcher(plist);
        return m.find() ? m.group(1) : "";
    }

    private static Map<String, String> form(HttpExchange exchange) throws IOException {
        Map<String, String> map = new HashMap<>();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            // Pairs without '=' or with an empty name are skipped, and a repeated name keeps its
            // last value.
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }

    @Override
    public void close() {
        // A delay of 0 stops the server at once, without waiting for exchanges still in progress.
        server.stop(0);
    }
}
