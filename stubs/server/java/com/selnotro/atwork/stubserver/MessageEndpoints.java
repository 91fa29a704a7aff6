package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat messages on the server stand-in: a sent message (the app's post map: delivery_id, from, to,
 * to_type, body_type, body ...) is kept with its delivery time; each user pulls the messages sent
 * to or by them (offline messages); read receipts are kept; a user is online while a token of theirs
 * is valid.
 */
public final class MessageEndpoints {

    static final int STATUS_MISSING_FIELD = 201001;

    /** every message sent, in order */
    final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    /** every receipt: {user_id, session_id, session_type, msg_ids} */
    final List<JsonObject> receipts = new CopyOnWriteArrayList<>();

    /** the messages the server took, for the tests */
    public static List<JsonObject> sentMessages(StubServer server) {
        return server.messages.messages;
    }

    static MessageEndpoints register(StubServer server) {
        MessageEndpoints endpoints = new MessageEndpoints();
        server.on("POST", "/messages", request -> {
            JsonObject user = request.requireUser();
            JsonObject message = request.json();
            for (String field : new String[]{"delivery_id", "to", "body_type", "body"}) {
                if (!message.has(field) || message.get(field).isJsonNull()) {
                    return StubServer.Reply.error(STATUS_MISSING_FIELD, field + " is required");
                }
            }
            String userId = user.get("user_id").getAsString();
            if (message.has("from") && !message.get("from").isJsonNull() && !userId.equals(message.get("from").getAsString())) {
                throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "a message of another user");
            }
            message.addProperty("from", userId);
            message.addProperty("delivery_time", System.currentTimeMillis());
            endpoints.messages.add(message);
            JsonObject result = new JsonObject();
            result.add("delivery_id", message.get("delivery_id"));
            result.add("delivery_time", message.get("delivery_time"));
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/users/{id}/messages", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            if (!userId.equals(request.param("id"))) {
                throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "messages of another user");
            }
            long begin = null == request.query("begin") ? 0 : Long.parseLong(request.query("begin"));
            int limit = null == request.query("limit") ? Integer.MAX_VALUE : Integer.parseInt(request.query("limit"));
            JsonArray result = new JsonArray();
            for (JsonObject message : endpoints.messages) {
                boolean mine = userId.equals(message.get("to").getAsString()) || userId.equals(message.get("from").getAsString());
                if (mine && message.get("delivery_time").getAsLong() >= begin && result.size() < limit) {
                    result.add(message);
                }
            }
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/messages/receipts", request -> {
            JsonObject user = request.requireUser();
            JsonObject receipt = request.json();
            if (!receipt.has("session_id") || !receipt.has("msg_ids")) {
                return StubServer.Reply.error(STATUS_MISSING_FIELD, "session_id and msg_ids are required");
            }
            receipt.addProperty("user_id", user.get("user_id").getAsString());
            endpoints.receipts.add(receipt);
            return StubServer.Reply.ok(null);
        });
        server.on("POST", "/users/online-status", request -> {
            request.requireUser();
            JsonElement ids = request.json().get("user_ids");
            if (null == ids || !ids.isJsonArray()) {
                return StubServer.Reply.error(STATUS_MISSING_FIELD, "user_ids are required");
            }
            JsonArray online = new JsonArray();
            for (JsonElement id : ids.getAsJsonArray()) {
                if (server.tokens.containsValue(id.getAsString())) {
                    online.add(id);
                }
            }
            return StubServer.Reply.ok(online);
        });
        PinEndpoints.register(server, endpoints);
        return endpoints;
    }
}
