package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Advertisements of the workbench part on the server stand-in (seed: stubserver/advertisements.json):
 * GET /organizations/{orgCode}/advertisements?kind= (the organization's advertisements of that kind
 * showing now, by sort; an organization the token's user is not in is 403), POST
 * /advertisements/events {advertisement_id, org_id, type} (kept; a missing field is 201001, an
 * unknown advertisement 404). Workbench cards (seed: stubserver/workbench.json, the cards of each
 * organization's workbench with their items): GET /organizations/{orgCode}/workbench/cards/{cardId}/content
 * -> {items} (an organization the token's user is not in is 403, an unknown card 404).
 */
public final class WorkbenchEndpoints {

    private final JsonArray advertisements = load("/stubserver/advertisements.json").getAsJsonArray();
    /** org code -> its workbench's cards, each with its items */
    private final JsonObject workbenchCards = load("/stubserver/workbench.json").getAsJsonObject();
    /** the advertisement events received (tests read them) */
    public final List<JsonObject> advertisementEvents = new CopyOnWriteArrayList<>();

    static WorkbenchEndpoints register(StubServer server) {
        WorkbenchEndpoints endpoints = new WorkbenchEndpoints();
        server.on("GET", "/organizations/{orgCode}/advertisements", request -> {
            JsonObject user = request.requireUser();
            String orgCode = request.param("orgCode");
            if (!inOrganization(user, orgCode)) {
                throw new StubServer.Refused(403, 403, "not a member of the organization");
            }
            String kind = request.query("kind");
            long now = System.currentTimeMillis();
            List<JsonObject> showing = new ArrayList<>();
            for (JsonElement element : endpoints.advertisements) {
                JsonObject ad = element.getAsJsonObject();
                long end = ad.get("end_time").getAsLong();
                if (orgCode.equals(ad.get("org_id").getAsString()) && (null == kind || kind.equalsIgnoreCase(ad.get("kind").getAsString()))
                        && ad.get("begin_time").getAsLong() <= now && (0 == end || now <= end)) {
                    showing.add(ad);
                }
            }
            showing.sort((a, b) -> Integer.compare(a.get("sort").getAsInt(), b.get("sort").getAsInt()));
            JsonArray result = new JsonArray();
            showing.forEach(result::add);
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/advertisements/events", request -> {
            request.requireUser();
            JsonObject event = request.json();
            for (String key : new String[]{"advertisement_id", "org_id", "type"}) {
                if (!event.has(key) || event.get(key).isJsonNull()) {
                    return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, key + " is required");
                }
            }
            if (null == endpoints.find(event.get("advertisement_id").getAsString())) {
                throw new StubServer.Refused(404, 404, "no such advertisement");
            }
            endpoints.advertisementEvents.add(event);
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/organizations/{orgCode}/workbench/cards/{cardId}/content", request -> {
            JsonObject user = request.requireUser();
            String orgCode = request.param("orgCode");
            if (!inOrganization(user, orgCode)) {
                throw new StubServer.Refused(403, 403, "not a member of the organization");
            }
            JsonObject card = endpoints.findCard(orgCode, request.param("cardId"));
            if (null == card) {
                throw new StubServer.Refused(404, 404, "no such card");
            }
            JsonObject content = new JsonObject();
            content.add("items", card.get("items").deepCopy());
            return StubServer.Reply.ok(content);
        });
        return endpoints;
    }

    private synchronized JsonObject findCard(String orgCode, String cardId) {
        JsonElement cards = workbenchCards.get(orgCode);
        if (null == cards) {
            return null;
        }
        for (JsonElement element : cards.getAsJsonArray()) {
            if (cardId.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }


    private JsonObject find(String id) {
        for (JsonElement element : advertisements) {
            if (id.equals(element.getAsJsonObject().get("id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private static boolean inOrganization(JsonObject user, String orgCode) {
        JsonElement current = user.get("current_org");
        if (null != current && !current.isJsonNull() && orgCode.equals(current.getAsString())) {
            return true;
        }
        JsonElement orgs = user.get("orgs");
        if (null != orgs && orgs.isJsonArray()) {
            for (JsonElement org : orgs.getAsJsonArray()) {
                if (orgCode.equals(org.getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }

    private static JsonElement load(String resource) {
        try (InputStream in = WorkbenchEndpoints.class.getResourceAsStream(resource)) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new IllegalStateException(resource + " unreadable", e);
        }
    }
}
