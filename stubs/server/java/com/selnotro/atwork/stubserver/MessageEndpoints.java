package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Chat messages on the server stand-in: a sent message (the app's post map: delivery_id, from, to,
 * to_type, body_type, body ...) is kept with its delivery time (later messages, later times); each
 * user pulls the messages sent to or by them and those sent to the discussions they are members of
 * (offline messages), envelopes that expired meanwhile
 * handed back first (their notices among them); read receipts are kept; a user is online while a
 * token of theirs is valid.
 */
public final class MessageEndpoints {

    static final int STATUS_MISSING_FIELD = 201001;

    /** every message sent, in order */
    final List<JsonObject> messages = new CopyOnWriteArrayList<>();
    /** every receipt: {user_id, session_id, session_type, msg_ids} */
    final List<JsonObject> receipts = new CopyOnWriteArrayList<>();
    private long lastTime;

    /** the messages the server took, for the tests */
    public static List<JsonObject> sentMessages(StubServer server) {
        return server.messages.messages;
    }

    /** a message another user's phone sent (a user the tests log in nowhere): kept as POST /messages keeps it */
    public static void send(StubServer server, JsonObject message) {
        server.messages.deliver(message);
    }

    /** keeps a message, stamped with the next delivery time */
    synchronized void deliver(JsonObject message) {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        message.addProperty("delivery_time", lastTime);
        messages.add(message);
    }

    /**
     * delivery id (and a bing's bing id) -> "READ" or "UNREAD" for each of the messages that others sent
     * the user: READ once the user sent a read receipt of it
     */
    JsonObject readBy(String userId, JsonArray messages) {
        JsonObject read = new JsonObject();
        for (JsonElement element : messages) {
            JsonObject message = element.getAsJsonObject();
            if (userId.equals(message.get("from").getAsString())) {
                continue;
            }
            String id = message.get("delivery_id").getAsString();
            read.addProperty(id, "UNREAD");
            for (JsonObject receipt : receipts) {
                if (userId.equals(receipt.get("user_id").getAsString()) && receipt.get("msg_ids").toString().contains("\"" + id + "\"")) {
                    read.addProperty(id, "READ");
                }
            }
            if (message.get("body_type").getAsString().startsWith("BING_")) {
                // the app keeps a bing under its bing id and asks for its read state by that id
                read.add(message.getAsJsonObject("body").get("bing_id").getAsString(), read.get(id));
            }
        }
        return read;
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
            endpoints.deliver(message);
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
            server.wallet.expireDue();
            long begin = null == request.query("begin") ? 0 : Long.parseLong(request.query("begin"));
            int limit = null == request.query("limit") ? Integer.MAX_VALUE : Integer.parseInt(request.query("limit"));
            List<String> types = null == request.query("include_types") ? null : Arrays.asList(request.query("include_types").split(","));
            JsonArray messages = new JsonArray();
            for (JsonObject message : endpoints.messages) {
                boolean mine = userId.equals(message.get("to").getAsString()) || userId.equals(message.get("from").getAsString())
                        || (message.has("to_type") && "DISCUSSION".equals(message.get("to_type").getAsString())
                        && server.discussions.isMember(message.get("to").getAsString(), userId));
                boolean included = null == types || types.contains(message.get("body_type").getAsString());
                if (mine && included && message.get("delivery_time").getAsLong() >= begin && messages.size() < limit) {
                    messages.add(message);
                }
            }
            JsonObject result = new JsonObject();
            result.add("messages", messages);
            result.add("receipts", endpoints.readBy(userId, messages));
            return StubServer.Reply.ok(result);
        });
        // the messages of one session (roaming): of a bing, the replies sent into it and the notices of it
        // that the user had; of a discussion, those sent to it; of a user, those between the two
        server.on("GET", "/sessions/{type}/{id}/messages", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            String type = request.param("type");
            String id = request.param("id");
            List<String> types = null == request.query("include_types") ? null : Arrays.asList(request.query("include_types").split(","));
            long begin = null == request.query("begin") ? -1 : Long.parseLong(request.query("begin"));
            long end = null == request.query("end") ? -1 : Long.parseLong(request.query("end"));
            int limit = null == request.query("limit") ? Integer.MAX_VALUE : Integer.parseInt(request.query("limit"));
            List<JsonObject> found = new java.util.ArrayList<>();
            for (JsonObject message : endpoints.messages) {
                String to = message.get("to").getAsString();
                String from = message.get("from").getAsString();
                String toType = message.has("to_type") ? message.get("to_type").getAsString() : "USER";
                JsonObject body = message.get("body").isJsonObject() ? message.getAsJsonObject("body") : new JsonObject();
                boolean of;
                if ("USER".equals(type)) {
                    of = "USER".equals(toType) && ((userId.equals(to) && id.equals(from)) || (userId.equals(from) && id.equals(to)));
                } else {
                    of = (type.equals(toType) && id.equals(to))
                            || ("BING".equals(type) && "NOTICE".equals(message.get("body_type").getAsString()) && userId.equals(to)
                            && body.has("bing_id") && id.equals(body.get("bing_id").getAsString()));
                }
                long time = message.get("delivery_time").getAsLong();
                boolean included = null == types || types.contains(message.get("body_type").getAsString());
                if (of && included && (-1 == begin || time >= begin) && (-1 == end || time <= end)) {
                    found.add(message);
                }
            }
            if (!"first_in".equals(request.query("order"))) {
                java.util.Collections.reverse(found);
            }
            JsonArray messages = new JsonArray();
            for (int i = 0; i < found.size() && i < limit; i++) {
                messages.add(found.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("messages", messages);
            result.add("receipts", endpoints.readBy(userId, messages));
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
