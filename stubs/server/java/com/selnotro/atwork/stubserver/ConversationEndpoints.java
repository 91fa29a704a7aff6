package com.selnotro.atwork.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A user's settings of his conversations on the server stand-in (the chat info screen): POST
 * /users/{id}/conversations/{participantId} {type, domain_id, settings: {key: value}} merges the
 * settings into those kept (type and settings required, else 201001; only the token's own user,
 * else 403) and answers them all; GET of the same path answers them.
 */
public final class ConversationEndpoints {

    /** user id + "/" + participant id -> settings */
    private final Map<String, JsonObject> settings = new ConcurrentHashMap<>();

    static ConversationEndpoints register(StubServer server) {
        ConversationEndpoints endpoints = new ConversationEndpoints();
        server.on("POST", "/users/{id}/conversations/{participantId}", request -> {
            String key = own(request) + "/" + request.param("participantId");
            JsonObject body = request.json();
            if (!body.has("type") || !body.has("settings") || !body.get("settings").isJsonObject()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "type and settings are required");
            }
            JsonObject kept = endpoints.settings.computeIfAbsent(key, k -> new JsonObject());
            synchronized (kept) {
                for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject("settings").entrySet()) {
                    kept.add(entry.getKey(), entry.getValue());
                }
                return StubServer.Reply.ok(kept.deepCopy());
            }
        });
        server.on("GET", "/users/{id}/conversations/{participantId}", request -> {
            JsonObject kept = endpoints.settings.get(own(request) + "/" + request.param("participantId"));
            return StubServer.Reply.ok(null == kept ? new JsonObject() : kept.deepCopy());
        });
        return endpoints;
    }

    /** the settings a user keeps for a conversation (tests read them) */
    public static JsonObject settings(StubServer server, String userId, String participantId) {
        JsonObject kept = server.conversations.settings.get(userId + "/" + participantId);
        return null == kept ? new JsonObject() : kept.deepCopy();
    }

    private static String own(StubServer.Request request) throws StubServer.Refused {
        String userId = request.requireUser().get("user_id").getAsString();
        if (!userId.equals(request.param("id"))) {
            throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "access token of another user");
        }
        return userId;
    }
}
