package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The bing (urgent message) endpoints of the server stand-in. A bing is sent to chosen
 * users; the server makes it a message (body_type BING_TEXT or BING_VOICE, body with bing_id,
 * members, content ...) delivered to the sender and each member, and when a member confirms it
 * ("COMPLETED") a notice (body_type NOTICE, operation COMPLETED, operator) goes to the sender and
 * the members. Both go into the server's message store (MessageEndpoints), one copy addressed to
 * each member, where the message pull (users/{id}/messages?begin=) hands them out.
 */
final class BingEndpoints {

    /** the body's status of a bing that does not exist or that the user is not part of */
    static final int STATUS_NO_BING = 207101;

    private final StubServer server;
    /** bing id -> the bing's message */
    final Map<String, JsonObject> bings = new ConcurrentHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();
    /** ids of this server's bings and messages differ from those of another run (a device keeps them) */
    private final String run = Long.toString(System.nanoTime(), 36);
    private long lastTime = 0;

    private BingEndpoints(StubServer server) {
        this.server = server;
    }

    static BingEndpoints register(StubServer server) {
        BingEndpoints e = new BingEndpoints(server);
        server.on("POST", "/bings", e::postBing);
        server.on("GET", "/bings", e::loadMore);
        server.on("POST", "/bings/{id}", e::handleBing);
        return e;
    }

    /** {type: BING_TEXT|BING_VOICE (or TEXT|VOICE), members: [{user_id, domain_id}], to, to_type, body: {content | media_id, duration}} */
    private synchronized StubServer.Reply postBing(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject body = request.json();
        String type = str(body, "type");
        JsonObject content = body.has("body") && body.get("body").isJsonObject() ? body.getAsJsonObject("body") : new JsonObject();
        JsonArray asked = body.has("members") && body.get("members").isJsonArray() ? body.getAsJsonArray("members") : new JsonArray();
        JsonArray members = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject user = server.users.get(str(element.getAsJsonObject(), "user_id"));
            if (null != user && !userId(user).equals(userId(me))) {
                members.add(person(user));
            }
        }
        if (0 == members.size()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "a bing needs members");
        }
        // the app names the kinds BING_TEXT and BING_VOICE
        boolean voice = "VOICE".equals(type) || "BING_VOICE".equals(type);
        if (voice ? isBlank(content, "media_id") : isBlank(content, "content")) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, voice ? "media_id is required" : "content is required");
        }
        String bingId = "bing-" + run + "-" + ids.incrementAndGet();
        JsonObject messageBody = content.deepCopy();
        messageBody.addProperty("bing_id", bingId);
        messageBody.add("members", members);
        messageBody.add("hyperlinks", body.has("hyperlinks") ? body.get("hyperlinks") : new JsonArray());
        messageBody.add("attachments", body.has("attachments") ? body.get("attachments") : new JsonArray());
        messageBody.addProperty("my_name", me.get("name").getAsString());
        JsonObject message = envelope(me, null == str(body, "to") ? userId(me) : str(body, "to"),
                null == str(body, "to_type") ? "USER" : str(body, "to_type"), voice ? "BING_VOICE" : "BING_TEXT", messageBody);
        message.add("confirmed", new JsonArray());
        bings.put(bingId, message);
        for (JsonElement member : members) {
            deliver(str(member.getAsJsonObject(), "user_id"), message);
        }
        return StubServer.Reply.ok(publicMessage(message));
    }

    /** {ops: COMPLETED | STICK | UN_STICK}: a member confirms the bing; STICK/UN_STICK mark it for the user */
    private synchronized StubServer.Reply handleBing(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject bing = bingOf(me, request.param("id"));
        // the app sends the operation in lower case ("completed")
        String ops = null == request.bodyString("ops") ? null : request.bodyString("ops").toUpperCase(java.util.Locale.ROOT);
        if ("COMPLETED".equals(ops)) {
            if (!isMember(bing, me)) {
                throw new StubServer.Refused(403, STATUS_NO_BING, "only a member confirms the bing");
            }
            JsonArray confirmed = bing.getAsJsonArray("confirmed");
            if (!confirmed.toString().contains("\"" + userId(me) + "\"")) {
                confirmed.add(userId(me));
                JsonObject noticeBody = new JsonObject();
                noticeBody.addProperty("operation", "COMPLETED");
                noticeBody.addProperty("bing_id", str(bing.getAsJsonObject("body"), "bing_id"));
                noticeBody.addProperty("operator", userId(me));
                JsonObject notice = envelope(me, str(bing, "to"), "BING", "NOTICE", noticeBody);
                deliver(str(bing, "from"), notice);
                // the confirming member hears it too: the app takes its own notice for its confirm
                for (JsonElement member : bing.getAsJsonObject("body").getAsJsonArray("members")) {
                    deliver(str(member.getAsJsonObject(), "user_id"), notice);
                }
            }
        } else if (!"STICK".equals(ops) && !"UN_STICK".equals(ops)) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "ops must be COMPLETED, STICK or UN_STICK");
        }
        return StubServer.Reply.ok(null);
    }

    /** the user's bings (sent or received) delivered before end, newest first, at most limit, with the user's receipts */
    private synchronized StubServer.Reply loadMore(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        long end = longQuery(request, "end", Long.MAX_VALUE);
        int limit = (int) longQuery(request, "limit", 20);
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject bing : bings.values()) {
            if ((userId(me).equals(str(bing, "from")) || isMember(bing, me)) && bing.get("delivery_time").getAsLong() < end) {
                mine.add(bing);
            }
        }
        mine.sort((a, b) -> Long.compare(b.get("delivery_time").getAsLong(), a.get("delivery_time").getAsLong()));
        JsonArray messages = new JsonArray();
        for (int i = 0; i < mine.size() && i < limit; i++) {
            messages.add(publicMessage(mine.get(i)));
        }
        JsonObject result = new JsonObject();
        result.add("messages", messages);
        result.add("receipts", server.messages.readBy(userId(me), messages));
        return StubServer.Reply.ok(result);
    }

    private JsonObject bingOf(JsonObject me, String bingId) throws StubServer.Refused {
        JsonObject bing = bings.get(bingId);
        if (null == bing || (!userId(me).equals(str(bing, "from")) && !isMember(bing, me))) {
            throw new StubServer.Refused(200, STATUS_NO_BING, "no such bing");
        }
        return bing;
    }

    private static boolean isMember(JsonObject bing, JsonObject me) {
        for (JsonElement member : bing.getAsJsonObject("body").getAsJsonArray("members")) {
            if (userId(me).equals(str(member.getAsJsonObject(), "user_id"))) {
                return true;
            }
        }
        return false;
    }

    private JsonObject envelope(JsonObject from, String to, String toType, String bodyType, JsonObject body) {
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", "msg-" + run + "-" + ids.incrementAndGet());
        message.addProperty("delivery_time", now());
        message.addProperty("from", userId(from));
        message.addProperty("from_type", "USER");
        message.addProperty("from_domain", from.get("domain_id").getAsString());
        message.addProperty("to", to);
        message.addProperty("to_type", toType);
        message.addProperty("to_domain", from.get("domain_id").getAsString());
        message.addProperty("body_type", bodyType);
        message.add("body", body);
        return message;
    }

    /** a copy of the message, addressed to the user, into the server's message store */
    private void deliver(String userId, JsonObject message) {
        JsonObject copy = publicMessage(message);
        copy.addProperty("to", userId);
        copy.addProperty("to_type", "USER");
        server.messages.messages.add(copy);
    }

    private static JsonObject publicMessage(JsonObject message) {
        JsonObject copy = message.deepCopy();
        copy.remove("confirmed");
        return copy;
    }

    private static JsonObject person(JsonObject user) {
        JsonObject person = new JsonObject();
        person.addProperty("user_id", userId(user));
        person.addProperty("domain_id", user.get("domain_id").getAsString());
        person.addProperty("name", user.get("name").getAsString());
        person.addProperty("avatar", user.has("avatar") ? user.get("avatar").getAsString() : "");
        return person;
    }

    private static String userId(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private static String str(JsonObject object, String field) {
        JsonElement value = null == object ? null : object.get(field);
        return null == value || value.isJsonNull() ? null : value.getAsString();
    }

    private static boolean isBlank(JsonObject body, String field) {
        String value = str(body, field);
        return null == value || value.trim().isEmpty();
    }

    private static long longQuery(StubServer.Request request, String name, long fallback) {
        try {
            return Long.parseLong(request.query(name));
        } catch (Exception e) {
            return fallback;
        }
    }

    private synchronized long now() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }
}
