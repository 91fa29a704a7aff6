package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Pinned messages on the server stand-in: a user pins a message of a session (participant id and
 * type, msg_id, scope), lists the pins of a session (each with the pinned message as it was sent,
 * newest pin first) and takes a pin off by its id. A message the server never took can't be pinned.
 */
final class PinEndpoints {

    /** every pin: {id, user_id, participant_id, participant_type, msg_id, msg_time, pin_scope, remark, pin_time} */
    final List<JsonObject> pins = new CopyOnWriteArrayList<>();

    static PinEndpoints register(StubServer server, MessageEndpoints messages) {
        PinEndpoints endpoints = new PinEndpoints();
        server.on("POST", "/pin-messages", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            JsonObject pin = request.json();
            for (String field : new String[]{"participant_id", "participant_type", "msg_id"}) {
                if (!pin.has(field) || pin.get(field).isJsonNull() || pin.get(field).getAsString().isEmpty()) {
                    return StubServer.Reply.error(MessageEndpoints.STATUS_MISSING_FIELD, field + " is required");
                }
            }
            if (null == message(messages, pin.get("msg_id").getAsString())) {
                return StubServer.Reply.error(404, "no such message");
            }
            for (JsonObject old : endpoints.pins) {
                if (userId.equals(old.get("user_id").getAsString()) && old.get("msg_id").equals(pin.get("msg_id"))) {
                    return StubServer.Reply.ok(old);
                }
            }
            pin.addProperty("id", UUID.randomUUID().toString());
            pin.addProperty("user_id", userId);
            pin.addProperty("pin_time", System.currentTimeMillis());
            endpoints.pins.add(0, pin);
            return StubServer.Reply.ok(pin);
        });
        server.on("GET", "/pin-messages", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            String sessionId = request.query("session_id");
            if (null == sessionId || sessionId.isEmpty()) {
                return StubServer.Reply.error(MessageEndpoints.STATUS_MISSING_FIELD, "session_id is required");
            }
            int skip = null == request.query("skip") ? 0 : Integer.parseInt(request.query("skip"));
            int limit = null == request.query("limit") ? Integer.MAX_VALUE : Integer.parseInt(request.query("limit"));
            JsonArray result = new JsonArray();
            int index = 0;
            for (JsonObject pin : endpoints.pins) {
                if (!userId.equals(pin.get("user_id").getAsString()) || !sessionId.equals(pin.get("participant_id").getAsString())) {
                    continue;
                }
                if (index++ < skip || result.size() >= limit) {
                    continue;
                }
                JsonObject item = pin.deepCopy();
                item.add("message", message(messages, pin.get("msg_id").getAsString()));
                result.add(item);
            }
            return StubServer.Reply.ok(result);
        });
        server.on("DELETE", "/pin-messages/{id}", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            for (JsonObject pin : endpoints.pins) {
                if (pin.get("id").getAsString().equals(request.param("id")) && userId.equals(pin.get("user_id").getAsString())) {
                    endpoints.pins.remove(pin);
                    return StubServer.Reply.ok(null);
                }
            }
            return StubServer.Reply.error(404, "no such pin");
        });
        return endpoints;
    }

    private static JsonObject message(MessageEndpoints messages, String deliveryId) {
        for (JsonObject message : messages.messages) {
            if (deliveryId.equals(message.get("delivery_id").getAsString())) {
                return message;
            }
        }
        return null;
    }
}
