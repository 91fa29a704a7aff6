/*
 * Keeps each user's favorites in memory as a Box of live entries plus deletion times. The
 * synchronized methods, the customizations route and the static helpers whiteList and favorites
 * all work on the server's single instance and lock on it. Change listing relies on now(), which
 * hands out strictly increasing stamps: two calls in the same millisecond t give t and t+1, so a
 * client that passes last_timestamp back as refresh_time gets only later changes. Deleted ids are
 * never dropped and are sent only on the page where skip is 0. Numbers in the query or body are
 * read through Double, so "12.7" gives 12, and unreadable text falls back to the default.
 */
package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Favorites on the server stand-in, each user's own (the token's user, else 403):
 * GET /users/{id}/favorites?skip&limit&refresh_time -> {last_timestamp, total_count, updated_list:
 * the favorites changed after refresh_time (oldest change first), deleted_list: ids deleted after
 * it}; POST /users/{id}/favorites with a favorite (body_type and body required, else 201001; the
 * same delivery_id again gives back the one kept; going over cost_limit with media_size is 201053);
 * POST /users/{id}/favorites?ops=delete {favorites_ids}; POST /users/{id}/favorites/{favId} {tags}
 * (unknown favorite 404); GET /users/{id}/favorites/tags; GET /users/{id}/favorites/usage
 * {tags, cost, owner_id}; GET /users/{id}/customizations {FAVORITES_WHITELIST, CHAT_FILE_WHITELIST}
 * (white-listed users have no favorites space limit; nobody is until a test says so).
 */
public final class FavoriteEndpoints {

    static final int STATUS_OVER_LIMIT = 201053;

    private static final class Box {
        final Map<String, JsonObject> favorites = new LinkedHashMap<>();
        /** id -> time of deletion */
        final Map<String, Long> deleted = new LinkedHashMap<>();
    }

    private final Map<String, Box> boxes = new LinkedHashMap<>();
    private final Set<String> whiteList = new LinkedHashSet<>();
    private long lastTime;

    static void register(StubServer server) {
        FavoriteEndpoints endpoints = server.favorites;
        server.on("GET", "/users/{id}/favorites", request -> {
            String userId = own(request);
            long refreshTime = parseLong(request.query("refresh_time"), 0);
            int skip = (int) parseLong(request.query("skip"), 0);
            int limit = (int) parseLong(request.query("limit"), 100);
            return StubServer.Reply.ok(endpoints.changes(userId, refreshTime, skip, limit));
        });
        server.on("POST", "/users/{id}/favorites", request -> {
            String userId = own(request);
            if ("delete".equals(request.query("ops"))) {
                return endpoints.delete(userId, request.json());
            }
            return endpoints.add(request.requireUser(), request.json());
        });
        server.on("POST", "/users/{id}/favorites/{favId}", request -> {
            String userId = own(request);
            return endpoints.modify(userId, request.param("favId"), request.json());
        });
        server.on("GET", "/users/{id}/favorites/tags", request -> {
            JsonObject user = request.requireUser();
            String userId = own(request);
            JsonObject result = new JsonObject();
            result.addProperty("domain_id", user.get("domain_id").getAsString());
            result.addProperty("user_id", userId);
            result.add("tags", endpoints.tags(userId));
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/users/{id}/favorites/usage", request -> {
            String userId = own(request);
            JsonObject result = new JsonObject();
            result.add("tags", endpoints.tags(userId));
            result.addProperty("cost", endpoints.cost(userId));
            result.addProperty("owner_id", userId);
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/users/{id}/customizations", request -> {
            String userId = own(request);
            JsonObject result = new JsonObject();
            synchronized (endpoints) {
                result.addProperty("FAVORITES_WHITELIST", endpoints.whiteList.contains(userId));
            }
            result.addProperty("CHAT_FILE_WHITELIST", false);
            return StubServer.Reply.ok(result);
        });
    }

    /** puts a user on the favorites white list (no space limit) */
    public static void whiteList(StubServer server, String userId) {
        synchronized (server.favorites) {
            server.favorites.whiteList.add(userId);
        }
    }

    /** the favorites a user keeps (tests read them) */
    public static List<JsonObject> favorites(StubServer server, String userId) {
        synchronized (server.favorites) {
            return new ArrayList<>(server.favorites.box(userId).favorites.values());
        }
    }

    private Box box(String userId) {
        return boxes.computeIfAbsent(userId, id -> new Box());
    }

    /** a time after every earlier one, so that "changed after" never misses a change */
    private long now() {
        lastTime = Math.max(lastTime + 1, System.currentTimeMillis());
        return lastTime;
    }

    private synchronized JsonObject changes(String userId, long refreshTime, int skip, int limit) {
        Box box = box(userId);
        List<JsonObject> updated = new ArrayList<>();
        for (JsonObject favorite : box.favorites.values()) {
            if (favorite.get("modify_time").getAsLong() > refreshTime) {
                updated.add(favorite);
            }
        }
        updated.sort((a, b) -> Long.compare(a.get("modify_time").getAsLong(), b.get("modify_time").getAsLong()));
        JsonArray deletedList = new JsonArray();
        for (Map.Entry<String, Long> entry : box.deleted.entrySet()) {
            if (entry.getValue() > refreshTime) {
                deletedList.add(entry.getKey());
            }
        }
        JsonArray updatedList = new JsonArray();
        for (int i = skip; i < updated.size() && i < skip + limit; i++) {
            updatedList.add(updated.get(i));
        }
        JsonObject result = new JsonObject();
        result.addProperty("last_timestamp", lastTime);
        result.addProperty("total_count", box.favorites.size());
        result.add("updated_list", updatedList);
        // deletions come with the first page only
        result.add("deleted_list", 0 == skip ? deletedList : new JsonArray());
        return result;
    }

    private synchronized StubServer.Reply add(JsonObject user, JsonObject body) {
        String userId = user.get("user_id").getAsString();
        if (!body.has("body_type") || !body.has("body") || !body.get("body").isJsonObject()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "body_type and body are required");
        }
        Box box = box(userId);
        String deliveryId = string(body, "delivery_id");
        if (null != deliveryId && !deliveryId.isEmpty()) {
            for (JsonObject favorite : box.favorites.values()) {
                if (deliveryId.equals(string(favorite, "delivery_id"))) {
                    return StubServer.Reply.ok(favorite);
                }
            }
        }
        long mediaSize = parseLong(string(body, "media_size"), 0);
        long costLimit = parseLong(string(body, "cost_limit"), 0);
        if (0 < costLimit && cost(userId) + mediaSize > costLimit) {
            return StubServer.Reply.error(STATUS_OVER_LIMIT, "favorites over limit");
        }
        JsonObject favorite = new JsonObject();
        favorite.addProperty("id", UUID.randomUUID().toString().replace("-", ""));
        favorite.addProperty("domain_id", user.get("domain_id").getAsString());
        favorite.addProperty("owner_id", userId);
        for (String key : new String[]{"delivery_id", "delivery_time", "source_id", "source_type", "source_domain", "source_name", "body_type"}) {
            if (body.has(key)) {
                favorite.add(key, body.get(key));
            }
        }
        favorite.add("body", body.get("body"));
        favorite.add("tags", body.has("tags") && body.get("tags").isJsonArray() ? body.get("tags") : new JsonArray());
        favorite.add("media_ids", body.has("media_ids") && body.get("media_ids").isJsonArray() ? body.get("media_ids") : new JsonArray());
        favorite.addProperty("cost", mediaSize);
        favorite.addProperty("disabled", false);
        favorite.addProperty("modify_time", now());
        box.favorites.put(favorite.get("id").getAsString(), favorite);
        return StubServer.Reply.ok(favorite);
    }

    private synchronized StubServer.Reply delete(String userId, JsonObject body) {
        if (!body.has("favorites_ids") || !body.get("favorites_ids").isJsonArray()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "favorites_ids is required");
        }
        Box box = box(userId);
        for (JsonElement id : body.getAsJsonArray("favorites_ids")) {
            if (null != box.favorites.remove(id.getAsString())) {
                box.deleted.put(id.getAsString(), now());
            }
        }
        return StubServer.Reply.ok(null);
    }

    private synchronized StubServer.Reply modify(String userId, String favoriteId, JsonObject body) throws StubServer.Refused {
        JsonObject favorite = box(userId).favorites.get(favoriteId);
        if (null == favorite) {
            throw new StubServer.Refused(404, 404, "no such favorite");
        }
        if (body.has("tags") && body.get("tags").isJsonArray()) {
            favorite.add("tags", body.get("tags"));
        }
        favorite.addProperty("modify_time", now());
        return StubServer.Reply.ok(favorite);
    }

    private synchronized JsonArray tags(String userId) {
        Set<String> tags = new LinkedHashSet<>();
        for (JsonObject favorite : box(userId).favorites.values()) {
            for (JsonElement tag : favorite.getAsJsonArray("tags")) {
                tags.add(tag.getAsString());
            }
        }
        JsonArray result = new JsonArray();
        tags.forEach(result::add);
        return result;
    }

    private synchronized long cost(String userId) {
        long cost = 0;
        for (JsonObject favorite : box(userId).favorites.values()) {
            cost += favorite.get("cost").getAsLong();
        }
        return cost;
    }

    private static String own(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        String userId = user.get("user_id").getAsString();
        if (!userId.equals(request.param("id"))) {
            throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "access token of another user");
        }
        return userId;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return null == value || value.isJsonNull() ? null : value.getAsString();
    }

    private static long parseLong(String value, long fallback) {
        try {
            return null == value ? fallback : (long) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }
}
