/*
 * Serves the cloud folders of a user, discussion or organisation, and their share links, from two
 * maps held in memory and keyed by random UUIDs. Every dropbox route first resolves the dropbox
 * key "sourceType/sourceId" through owner(), which refuses another user's User dropbox with 403.
 * Items are matched to a folder by that key plus parent_id, where "" stands for the root. Before
 * storing an item, adding checks the name, a file's media in the server's media center, and a
 * case-insensitive name clash in the same folder. A share is a deep copy of its item without the
 * owner field and is listed later only for its creator.
 */
package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Dropboxes (cloud folders of a user, a discussion or an organisation):
 * GET /dropbox/{sourceType}/{sourceId}?parent_id= lists a folder (folders first),
 * POST /dropbox/{sourceType}/{sourceId} {name, parent_id, dir, media_id, size} adds a folder or a
 * file (a file's media must be in the media center). A user's dropbox is only its owner's (403
 * else); a name taken in the folder is refused.
 * Shares: POST /dropbox/{sourceType}/{sourceId}/shares {file_id, expire_time} shares an item of the
 * dropbox as a link (expire_time 0: for good; file_id required, an item of another dropbox 404),
 * GET /dropbox/shares?name= lists the shares the token's user made, those whose item's name holds
 * the name (any case) when one is given, newest first.
 */
final class DropboxEndpoints {

    static final int STATUS_NAME_TAKEN = 210101;
    static final int STATUS_NOT_OWNER = 210403;
    static final int STATUS_ITEM_NOT_FOUND = 210404;

    /** item id -> item */
    private final Map<String, JsonObject> items = new ConcurrentHashMap<>();
    /** share id -> share: the shared item's fields with file_id, creator_id, url, create and expire time */
    private final Map<String, JsonObject> shares = new ConcurrentHashMap<>();

    static void register(StubServer server) {
        DropboxEndpoints endpoints = new DropboxEndpoints();
        server.on("GET", "/dropbox/{sourceType}/{sourceId}", request -> {
            String owner = endpoints.owner(request);
            String parent = null == request.query("parent_id") ? "" : request.query("parent_id");
            JsonArray list = new JsonArray();
            endpoints.items.values().stream()
                    .filter(item -> owner.equals(item.get("owner").getAsString()) && parent.equals(item.get("parent_id").getAsString()))
                    .sorted((a, b) -> a.get("dir").getAsBoolean() != b.get("dir").getAsBoolean() ? (a.get("dir").getAsBoolean() ? -1 : 1)
                            : a.get("name").getAsString().compareToIgnoreCase(b.get("name").getAsString()))
                    .forEach(list::add);
            return StubServer.Reply.ok(list);
        });
        server.on("POST", "/dropbox/{sourceType}/{sourceId}", request -> {
            String owner = endpoints.owner(request);
            JsonObject body = request.json();
            String name = str(body, "name").trim();
            String parent = str(body, "parent_id");
            boolean dir = body.has("dir") && body.get("dir").getAsBoolean();
            if (name.isEmpty() || (!dir && str(body, "media_id").isEmpty())) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "name and, for a file, media_id are required");
            }
            if (!dir && null == server.media.medias.get(str(body, "media_id"))) {
                return StubServer.Reply.error(MediaEndpoints.STATUS_MEDIA_NOT_FOUND, "no such media");
            }
            for (JsonObject other : endpoints.items.values()) {
                if (owner.equals(other.get("owner").getAsString()) && parent.equals(other.get("parent_id").getAsString())
                        && name.equalsIgnoreCase(other.get("name").getAsString())) {
                    return StubServer.Reply.error(STATUS_NAME_TAKEN, "name taken");
                }
            }
            JsonObject item = new JsonObject();
            item.addProperty("id", UUID.randomUUID().toString());
            item.addProperty("owner", owner);
            item.addProperty("source_type", request.param("sourceType"));
            item.addProperty("source_id", request.param("sourceId"));
            item.addProperty("domain_id", request.requireUser().get("domain_id").getAsString());
            item.addProperty("parent_id", parent);
            item.addProperty("name", name);
            int dot = name.lastIndexOf('.');
            item.addProperty("extension", dir || dot < 0 ? "" : name.substring(dot + 1));
            item.addProperty("dir", dir);
            item.addProperty("media_id", str(body, "media_id"));
            item.addProperty("size", body.has("size") ? body.get("size").getAsLong() : 0);
            item.addProperty("create_time", System.currentTimeMillis());
            endpoints.items.put(item.get("id").getAsString(), item);
            return StubServer.Reply.ok(item);
        });
        registerShares(server, endpoints);
    }

    private static void registerShares(StubServer server, DropboxEndpoints endpoints) {
        server.on("POST", "/dropbox/{sourceType}/{sourceId}/shares", request -> {
            String owner = endpoints.owner(request);
            JsonObject body = request.json();
            String fileId = str(body, "file_id");
            if (fileId.isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "file_id is required");
            }
            JsonObject item = endpoints.items.get(fileId);
            if (null == item || !owner.equals(item.get("owner").getAsString())) {
                throw new StubServer.Refused(404, STATUS_ITEM_NOT_FOUND, "no such item in this dropbox");
            }
            JsonObject share = item.deepCopy();
            share.remove("owner");
            String id = UUID.randomUUID().toString();
            share.addProperty("id", id);
            share.addProperty("file_id", fileId);
            share.addProperty("creator_id", request.requireUser().get("user_id").getAsString());
            share.addProperty("url", server.apiUrl() + "dropbox/shares/" + id);
            share.addProperty("create_time", System.currentTimeMillis());
            share.addProperty("expire_time", body.has("expire_time") ? body.get("expire_time").getAsLong() : 0);
            endpoints.shares.put(id, share);
            return StubServer.Reply.ok(share);
        });
        server.on("GET", "/dropbox/shares", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            String name = null == request.query("name") ? "" : request.query("name").toLowerCase();
            JsonArray list = new JsonArray();
            endpoints.shares.values().stream()
                    .filter(share -> userId.equals(share.get("creator_id").getAsString())
                            && share.get("name").getAsString().toLowerCase().contains(name))
                    .sorted((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()))
                    .forEach(list::add);
            return StubServer.Reply.ok(list);
        });
    }

    /** the dropbox's key; a user's dropbox only for that user */
    private String owner(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        String type = request.param("sourceType");
        String id = request.param("sourceId");
        if ("User".equals(type) && !id.equals(user.get("user_id").getAsString())) {
            throw new StubServer.Refused(403, STATUS_NOT_OWNER, "another user's dropbox");
        }
        return type + "/" + id;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return null == value || value.isJsonNull() ? "" : value.getAsString();
    }
}
