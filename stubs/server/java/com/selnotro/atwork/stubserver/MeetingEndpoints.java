package com.selnotro.atwork.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Meetings on the server stand-in.
 * - The Cisco meeting server (the "discussionMeetingApi" of the BeeWorks ymtcCisco section), a plain
 *   stand-in at /cisco-cms/meetings: it takes the account of an organization's "ymtc_cisco" settings
 *   (cms_username, cms_password) as HTTP Basic credentials (else 401) and answers bare JSON. "CREATE"
 *   (modelId and name required, else 400) makes a meeting with a uuid and a numeric id to dial;
 *   "INVITE" adds invitees to the meeting of the uuid (unknown: 404).
 * - The app server's POST /meetings/cards: the login user's meeting card (ops, meeting_id, params
 *   with its url, meeting_info naming the discussion; missing: 201001) is kept and sent to the
 *   discussion as a shared link to the meeting (title, summary, url).
 */
public final class MeetingEndpoints {

    static final int STATUS_MISSING_FIELD = 201001;

    /** uuid -> meeting {uuid, numericId, name, groupId, invitees, modelId} */
    final Map<String, JsonObject> meetings = new ConcurrentHashMap<>();
    /** the cards taken, in order */
    final List<JsonObject> cards = new CopyOnWriteArrayList<>();
    private final AtomicInteger nextNumber = new AtomicInteger(880001);

    /** the meetings the meeting server holds, for the tests */
    public static Map<String, JsonObject> meetings(StubServer server) {
        return server.meetings.meetings;
    }

    /** the meeting cards the server took, for the tests */
    public static List<JsonObject> cards(StubServer server) {
        return server.meetings.cards;
    }

    static MeetingEndpoints register(StubServer server) {
        MeetingEndpoints endpoints = new MeetingEndpoints();
        server.on("POST", "/cisco-cms/meetings", request -> endpoints.cms(server, request));
        server.on("POST", "/meetings/cards", request -> endpoints.card(server, request));
        return endpoints;
    }

    private static StubServer.Reply raw(int httpStatus, JsonObject body) {
        return StubServer.Reply.bytes(body.toString().getBytes(StandardCharsets.UTF_8), httpStatus);
    }

    private static JsonObject error(String message) {
        JsonObject body = new JsonObject();
        body.addProperty("error", message);
        return body;
    }

    private static String text(JsonObject o, String name) {
        JsonElement value = null == o ? null : o.get(name);
        return null == value || value.isJsonNull() ? null : value.getAsString();
    }

    /** whether the Basic credentials are the meeting account of one of the organizations */
    private static boolean authorized(StubServer server, String header) {
        if (null == header || !header.startsWith("Basic ")) {
            return false;
        }
        String given = new String(Base64.getDecoder().decode(header.substring(6).trim()), StandardCharsets.UTF_8);
        for (JsonElement org : server.org.organizations) {
            JsonObject settings = org.getAsJsonObject().getAsJsonObject("settings");
            JsonObject cisco = null == settings ? null : settings.getAsJsonObject("ymtc_cisco");
            if (null != cisco && given.equals(text(cisco, "cms_username") + ":" + text(cisco, "cms_password"))) {
                return true;
            }
        }
        return false;
    }

    private StubServer.Reply cms(StubServer server, StubServer.Request request) {
        if (!authorized(server, request.headers.getFirst("Authorization"))) {
            return raw(401, error("unauthorized"));
        }
        JsonObject body = request.json();
        String ops = text(body, "ops");
        if ("CREATE".equals(ops)) {
            if (null == text(body, "modelId") || null == text(body, "name") || text(body, "modelId").isEmpty()) {
                return raw(400, error("modelId and name are required"));
            }
            JsonObject meeting = new JsonObject();
            meeting.addProperty("uuid", UUID.randomUUID().toString());
            meeting.addProperty("numericId", String.valueOf(nextNumber.getAndIncrement()));
            meeting.addProperty("name", text(body, "name"));
            meeting.addProperty("modelId", text(body, "modelId"));
            meeting.addProperty("groupId", text(body, "groupId"));
            meeting.addProperty("invitees", null == text(body, "invitees") ? "" : text(body, "invitees"));
            meetings.put(meeting.get("uuid").getAsString(), meeting);
            return raw(200, meeting);
        }
        if ("INVITE".equals(ops)) {
            JsonObject meeting = null == text(body, "uuid") ? null : meetings.get(text(body, "uuid"));
            if (null == meeting) {
                return raw(404, error("no such meeting"));
            }
            String invitees = text(body, "invitees");
            if (null != invitees && !invitees.isEmpty()) {
                String kept = meeting.get("invitees").getAsString();
                meeting.addProperty("invitees", kept.isEmpty() ? invitees : kept + "," + invitees);
            }
            return raw(200, meeting);
        }
        return raw(400, error("unknown ops " + ops));
    }

    private StubServer.Reply card(StubServer server, StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject card = request.json();
        JsonObject params = card.has("params") && card.get("params").isJsonObject() ? card.getAsJsonObject("params") : null;
        JsonObject meetingInfo = card.has("meeting_info") && card.get("meeting_info").isJsonObject() ? card.getAsJsonObject("meeting_info") : null;
        String discussionId = text(meetingInfo, "mId");
        if (null == text(card, "ops") || null == text(card, "meeting_id") || null == params
                || null == text(params, "url") || text(params, "url").isEmpty() || null == discussionId) {
            return StubServer.Reply.error(STATUS_MISSING_FIELD, "ops, meeting_id, params.url and the meeting's discussion are required");
        }
        card.addProperty("user_id", user.get("user_id").getAsString());
        cards.add(card);

        JsonObject share = new JsonObject();
        share.addProperty("title", text(params, "meeting_title"));
        share.addProperty("summary", text(params, "meeting_participant"));
        share.addProperty("url", text(params, "url"));
        JsonObject body = new JsonObject();
        body.addProperty("share_type", "LINK");
        body.add("share_message", share);
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", UUID.randomUUID().toString());
        message.addProperty("delivery_time", System.currentTimeMillis());
        message.addProperty("from", user.get("user_id").getAsString());
        message.addProperty("from_type", "USER");
        message.addProperty("to", discussionId);
        message.addProperty("to_type", "DISCUSSION");
        message.addProperty("body_type", "SHARE");
        message.add("body", body);
        server.messages.messages.add(message);
        return StubServer.Reply.ok(null);
    }
}
