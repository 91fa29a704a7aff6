package com.selnotro.atwork.stubserver;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Face login: each user's enrolled face and whether face login is on, and the
 * face-detection tokens handed out for a logged-in user or, when face login is on, for a username
 * before login. The face-recognition service itself is outside; a token here stands for its session.
 */
final class FaceBioEndpoints {

    /** the body's status when face login is asked for a user who has not turned it on */
    static final int STATUS_FACE_BIO_OFF = 201060;

    /** user id -> enrolled face id */
    final Map<String, String> faces = new ConcurrentHashMap<>();
    /** user id -> face login on */
    final Map<String, Boolean> enabled = new ConcurrentHashMap<>();
    /** detection token -> user id */
    final Map<String, String> detectTokens = new ConcurrentHashMap<>();

    static FaceBioEndpoints register(StubServer server) {
        FaceBioEndpoints endpoints = new FaceBioEndpoints();
        endpoints.on(server);
        return endpoints;
    }

    private void on(StubServer server) {
        server.on("GET", "/face-bio/status", request -> {
            JsonObject user = byName(server, request);
            JsonObject result = new JsonObject();
            result.addProperty("biological_auth_enabled", isOn(user));
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/users/{id}/face-bio/film", request -> {
            String userId = ownUserId(request);
            String face = request.bodyString("face_id");
            if (empty(face)) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "face_id is required");
            }
            // the first enrolment is confirmed with the login password
            if (!faces.containsKey(userId) && empty(request.bodyString("password"))) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "password is required at the first enrolment");
            }
            String faceId = "face-" + UUID.randomUUID();
            faces.put(userId, faceId);
            // the app counts an enrolled face as face login turned on; the user record says so
            enabled.put(userId, true);
            JsonObject user = server.users.get(userId);
            user.addProperty("cloud_auth_avatar", faceId);
            user.addProperty("cloud_auth_enabled", true);
            JsonObject result = new JsonObject();
            result.addProperty("face_id", faceId);
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/users/{id}/face-bio/{action}", request -> {
            String userId = ownUserId(request);
            String action = request.param("action");
            if (!"enable".equals(action) && !"disable".equals(action)) {
                return StubServer.Reply.error(404, "no such endpoint").httpStatus(404);
            }
            boolean on = "enable".equals(action);
            if (on) {
                // a photo taken now enrols it; detected face data must come from a token of this user
                if (!empty(request.bodyString("face_id"))) {
                    faces.put(userId, "face-" + UUID.randomUUID());
                } else if (!empty(request.bodyString("face_data"))) {
                    JsonObject additional = request.json().getAsJsonObject("additional_face_id");
                    String token = null == additional || !additional.has("biz_token") ? null : additional.get("biz_token").getAsString();
                    if (null == token || !userId.equals(detectTokens.remove(token))) {
                        return StubServer.Reply.error(StubServer.STATUS_TOKEN_INVALID, "detection token invalid");
                    }
                }
                if (!faces.containsKey(userId)) {
                    return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "no face enrolled");
                }
            }
            enabled.put(userId, on);
            server.users.get(userId).addProperty("cloud_auth_enabled", on);
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/face-bio/biz-token", request -> {
            JsonObject user = request.requireUser();
            String userId = user.get("user_id").getAsString();
            JsonObject token = new JsonObject();
            token.addProperty("request_id", UUID.randomUUID().toString());
            token.addProperty("biz_token", detectToken(userId));
            JsonObject result = new JsonObject();
            result.add("biz_token_result", token);
            result.addProperty("user_id", userId);
            result.addProperty("domain_id", user.get("domain_id").getAsString());
            result.addProperty("biological_auth_enabled", isOn(user));
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/face-bio/token", request -> {
            JsonObject user = byName(server, request);
            if (!isOn(user)) {
                throw new StubServer.Refused(200, STATUS_FACE_BIO_OFF, "face login is off");
            }
            JsonObject result = new JsonObject();
            result.addProperty("token", detectToken(user.get("user_id").getAsString()));
            return StubServer.Reply.ok(result);
        });
    }

    private String detectToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        detectTokens.put(token, userId);
        return token;
    }

    private boolean isOn(JsonObject user) {
        return Boolean.TRUE.equals(enabled.get(user.get("user_id").getAsString()));
    }

    private static JsonObject byName(StubServer server, StubServer.Request request) throws StubServer.Refused {
        String username = request.query("username");
        JsonObject user = empty(username) ? null : server.userByName(username);
        if (null == user) {
            throw new StubServer.Refused(200, StubServer.STATUS_USER_NOT_FOUND, "user not found");
        }
        return user;
    }

    private static String ownUserId(StubServer.Request request) throws StubServer.Refused {
        String userId = request.requireUser().get("user_id").getAsString();
        if (!userId.equals(request.param("id"))) {
            throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "access token of another user");
        }
        return userId;
    }

    private static boolean empty(String text) {
        return null == text || text.isEmpty();
    }
}
