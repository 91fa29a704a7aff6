package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The docs center's endpoints (volumes/...): each user's volume of an organisation and the share
 * spaces of the seed (seed.json share_spaces), open to their members, with folders
 * and files created, listed, searched, renamed, moved, copied, put in the trash, restored and
 * purged; files uploaded in chunks, downloaded, previewed, forwarded, reset (their earlier contents
 * kept as versions), kept until a time and renewed, shared at a link (shares/{id}); a volume's
 * settings (read-only, watermark).
 * Items keep the server's field names (id, volume_id, parent_id, display_name, type ...); the items
 * at the top of a volume have an empty parent_id, as the app asks for them.
 */
public final class DocsEndpoints {

    /** the body's status when an item would move into itself or a folder below it */
    static final int STATUS_MOVE_INTO_ITSELF = 209203;
    /** the body's status when the parent already holds an item of that name */
    static final int STATUS_NAME_TAKEN = 209101;
    /** the body's status for an item or volume that is not there or not the user's */
    static final int STATUS_NOT_FOUND = 209404;
    /** every right of the owner of a volume (the app tests single bits of it) */
    static final int OWNER_ACL = 0x3FFFFFFF;
    /** the expire_time of a doc kept for ever: the app reads a time below it as the doc's end */
    static final long KEPT_FOR_EVER = 9999999999999L;
    /** how much longer a renewed doc is kept */
    static final long KEEPING_TERM = 30L * 24 * 3600 * 1000;
    /** the body's status when a doc kept for ever is renewed */
    static final int STATUS_NOT_EXPIRING = 209302;
    /** the body's status when something is made in a read-only volume */
    static final int STATUS_READ_ONLY = 209301;
    /** the body's status when a file of that type has no preview */
    static final int STATUS_CANNOT_TRANSLATE = 209415;
    /** the body's status for an upload chunk that does not start where the bytes held end */
    static final int STATUS_CHUNK_OUT_OF_PLACE = 209416;

    /** collection id -> a favorite or recently used doc of a user */
    private final Map<String, JsonObject> collections = new ConcurrentHashMap<>();

    /** the user's collections of a type in the organisation, newest first */
    private JsonArray collections(StubServer.Request request, String type) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        String ownerCode = require(request.query("owner_code"), "owner_code");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject collection : collections.values()) {
            JsonObject item = items.get(str(collection, "item_id"));
            if (type.equals(str(collection, "collection_type")) && str(user, "user_id").equals(str(collection, "owner_id"))
                    && ownerCode.equals(str(collection, "owner_code")) && null != item && "normal".equals(str(item, "state"))) {
                found.add(collection);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("collection_time").getAsLong(), a.get("collection_time").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        return list;
    }

    /** share id -> a share of a doc: the doc's fields, with item_id, password, expire_time, view_limit, views, downloads, its sharer as owner */
    private final Map<String, JsonObject> shares = new ConcurrentHashMap<>();

    /** item id -> the members given a role on it: {scope, type, role_id, metadata} */
    private final Map<String, List<JsonObject>> grants = new ConcurrentHashMap<>();

    /** the roles of an organisation's docs: the owner's (all rights), an editor's, a viewer's */
    static final String[][] ROLES = {{"owner", "Owner", String.valueOf(OWNER_ACL)}, {"editor", "Editor", String.valueOf(0x3D7F)},
            {"viewer", "Viewer", String.valueOf(0x80E)}};

    /** volume id -> volume */
    private final Map<String, JsonObject> volumes = new ConcurrentHashMap<>();
    /** item id -> item */
    private final Map<String, JsonObject> items = new ConcurrentHashMap<>();

    private StubServer server;

    static void register(StubServer server) {
        DocsEndpoints endpoints = new DocsEndpoints();
        endpoints.server = server;
        // the share spaces of the seed, each open to its members
        for (JsonElement space : server.seed.has("share_spaces") ? server.seed.getAsJsonArray("share_spaces") : new JsonArray()) {
            endpoints.volumes.put(str(space.getAsJsonObject(), "volume_id"), space.getAsJsonObject().deepCopy());
        }
        endpoints.on(server);
    }

    private void on(StubServer server) {
        server.on("GET", "/volumes/favorites", request -> StubServer.Reply.ok(collections(request, "favorite")));
        server.on("POST", "/volumes/favorites", request -> {
            JsonObject user = request.requireUser();
            for (String id : ids(request.json())) {
                JsonObject collection = collections.get(id);
                if (null != collection && str(user, "user_id").equals(str(collection, "owner_id"))) {
                    collections.remove(id);
                }
            }
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/volumes/recently-items", request -> StubServer.Reply.ok(collections(request, "recently_usage")));
        server.on("GET", "/volumes/expiring-items", request -> {
            // the user's docs in the organisation whose keeping ends by expire_time
            JsonObject user = request.requireUser();
            String ownerCode = require(request.query("owner_code"), "owner_code");
            long by = Long.parseLong(require(request.query("expire_time"), "expire_time"));
            JsonArray records = new JsonArray();
            for (JsonObject item : items.values()) {
                long end = item.has("expire_time") ? item.get("expire_time").getAsLong() : 0;
                if ("normal".equals(str(item, "state")) && 0 < end && end <= by
                        && ownedBy(volumes.get(str(item, "volume_id")), user, ownerCode)) {
                    records.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            result.addProperty("total_count", records.size());
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/volumes/associates", request -> {
            // the share spaces of the organisation the user is a member of
            JsonObject user = request.requireUser();
            String ownerCode = require(request.query("owner_code"), "owner_code");
            JsonArray records = new JsonArray();
            for (JsonObject volume : volumes.values()) {
                if (ownerCode.equals(str(volume, "owner_code")) && memberOf(volume, user)) {
                    records.add(volume);
                }
            }
            JsonObject result = new JsonObject();
            result.add("records", records);
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/volumes/settings", request -> {
            request.requireUser();
            JsonArray settings = new JsonArray();
            for (String type : new String[]{"employee", "org_discussion", "share_space"}) {
                JsonObject setting = new JsonObject();
                setting.addProperty("type", type);
                setting.addProperty("disabled", false);
                setting.addProperty("hidden", false);
                settings.add(setting);
            }
            return StubServer.Reply.ok(settings);
        });
        server.on("GET", "/volumes/{volumeId}/info", request -> {
            JsonObject volume = volume(request);
            JsonObject info = volume.deepCopy();
            long files = 0;
            for (JsonObject item : items.values()) {
                if (str(item, "volume_id").equals(str(volume, "volume_id")) && "file".equals(str(item, "type"))) {
                    files++;
                }
            }
            info.addProperty("files", files);
            info.addProperty("total_size", usedSize(str(volume, "volume_id")));
            info.addProperty("max_file_size", 1024L * 1024 * 1024);
            // a share lasts a week unless the sharer picks another end, at most thirty days ahead
            info.addProperty("share_item_default_mills", 7L * 24 * 3600 * 1000);
            info.addProperty("share_item_expire_after_mills", 30L * 24 * 3600 * 1000);
            return StubServer.Reply.ok(info);
        });
        server.on("GET", "/volumes/trashes", request -> {
            JsonObject user = request.requireUser();
            JsonArray list = new JsonArray();
            for (JsonObject item : items.values()) {
                if ("trash".equals(str(item, "state")) && ownedBy(volumes.get(str(item, "volume_id")), user, request.query("owner_code"))) {
                    list.add(collection(item));
                }
            }
            return StubServer.Reply.ok(list);
        });
        server.on("POST", "/volumes/trashes/{id}", request -> {
            JsonObject item = trashed(request);
            JsonObject parent = items.get(str(item, "parent_id"));
            JsonObject result = new JsonObject();
            JsonArray restored = new JsonArray();
            if (null != parent && !"normal".equals(str(parent, "state"))) {
                // its folder is in the trash too: it can't come back on its own
                result.addProperty("ops", "delete");
            } else {
                item.addProperty("state", "normal");
                restored.add(item);
                result.addProperty("ops", "restore");
            }
            result.add("items", restored);
            return StubServer.Reply.ok(result);
        });
        server.on("DELETE", "/volumes/trashes/{id}", request -> {
            purge(trashed(request));
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/volumes/share-items", request -> {
            // the user's shares in the organisation, newest first
            JsonObject user = request.requireUser();
            String ownerCode = require(request.query("owner_code"), "owner_code");
            return StubServer.Reply.ok(shareList(share -> str(user, "user_id").equals(str(share, "creator_id"))
                    && ownerCode.equals(str(share, "owner_code"))));
        });
        server.on("POST", "/volumes/share-items", request -> {
            // the shares named end now
            JsonObject user = request.requireUser();
            for (String id : ids(request.json())) {
                JsonObject share = shares.get(id);
                if (null == share || !str(user, "user_id").equals(str(share, "creator_id"))) {
                    throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such share");
                }
                share.addProperty("expire_time", System.currentTimeMillis());
            }
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/shares/{shareId}", request -> {
            // the shared file at the share's link, to anyone with its password, if the share is downloadable, until its end, at most view_limit times
            JsonObject share = shares.get(request.param("shareId"));
            if (null == share) {
                throw new StubServer.Refused(404, STATUS_NOT_FOUND, "no such share");
            }
            if (!str(share, "password").equals(null == request.query("password") ? "" : request.query("password"))) {
                throw new StubServer.Refused(403, StubServer.STATUS_PASSWORD_WRONG, "password wrong");
            }
            if (!share.get("downloadable").getAsBoolean()) {
                throw new StubServer.Refused(403, STATUS_NOT_FOUND, "the share allows no download");
            }
            JsonObject item = items.get(str(share, "item_id"));
            Upload content = null == item || !"normal".equals(str(item, "state")) ? null : uploads.get(str(item, "file_id"));
            synchronized (share) {
                if (share.get("expire_time").getAsLong() <= System.currentTimeMillis()) {
                    throw new StubServer.Refused(410, STATUS_NOT_FOUND, "the share has ended");
                }
                if (share.has("view_limit") && share.get("views").getAsInt() >= share.get("view_limit").getAsInt()) {
                    throw new StubServer.Refused(410, STATUS_NOT_FOUND, "the share's downloads are used up");
                }
                if (null == content || !content.complete()) {
                    throw new StubServer.Refused(404, STATUS_NOT_FOUND, "the shared file has no content");
                }
                share.addProperty("views", share.get("views").getAsInt() + 1);
                share.addProperty("downloads", share.get("downloads").getAsInt() + 1);
            }
            return StubServer.Reply.bytes(content.bytes.toByteArray(), 200);
        });
        server.on("GET", "/volumes/roles", request -> {
            request.requireUser();
            return StubServer.Reply.ok(roleList(require(request.query("owner_code"), "owner_code")));
        });
        server.on("GET", "/volumes", request -> {
            JsonObject user = request.requireUser();
            String ownerCode = require(request.query("owner_code"), "owner_code");
            JsonObject result = new JsonObject();
            result.addProperty("custom_volume_enabled", true);
            JsonArray list = new JsonArray();
            // the volume with the space its files take now
            JsonObject volume = personalVolume(user, ownerCode).deepCopy();
            volume.addProperty("total_size", usedSize(str(volume, "volume_id")));
            list.add(volume);
            result.add("volumes", list);
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/volumes/{volumeId}", request -> {
            JsonObject volume = volume(request);
            String parentId = null == request.query("parent_id") || request.query("parent_id").isEmpty()
                    ? "" : request.query("parent_id");
            String keyword = request.query("kw");
            boolean global = "true".equals(request.query("global"));
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject item : items.values()) {
                if (!str(item, "volume_id").equals(str(volume, "volume_id")) || !"normal".equals(str(item, "state"))) {
                    continue;
                }
                boolean inFolder = parentId.equals(str(item, "parent_id"));
                if (null != keyword && !keyword.isEmpty()) {
                    if ((global || inFolder) && str(item, "display_name").toLowerCase().contains(keyword.toLowerCase())) {
                        found.add(item);
                    }
                } else if (inFolder) {
                    found.add(item);
                }
            }
            // folders first, then by name
            found.sort((a, b) -> {
                int dirs = Boolean.compare(!"directory".equals(str(a, "type")), !"directory".equals(str(b, "type")));
                return 0 != dirs ? dirs : str(a, "display_name").compareToIgnoreCase(str(b, "display_name"));
            });
            int skip = intQuery(request, "skip", 0);
            int limit = intQuery(request, "limit", found.size());
            JsonArray records = new JsonArray();
            for (int i = skip; i < found.size() && i < skip + limit; i++) {
                records.add(found.get(i));
            }
            JsonObject result = new JsonObject();
            result.addProperty("volume_id", str(volume, "volume_id"));
            result.addProperty("volume_type", str(volume, "volume_type"));
            result.addProperty("parent_id", parentId);
            result.add("records", records);
            result.addProperty("total_count", found.size());
            result.addProperty("acl", OWNER_ACL);
            // the volume's settings and the space it takes
            result.addProperty("shareable", volume.get("shareable").getAsBoolean());
            result.addProperty("readonly", volume.get("readonly").getAsBoolean());
            result.addProperty("watermark", str(volume, "watermark"));
            result.addProperty("total_size", usedSize(str(volume, "volume_id")));
            result.addProperty("max_size", volume.get("max_size").getAsLong());
            JsonObject role = new JsonObject();
            role.addProperty("name", "owner");
            role.addProperty("property", "owner");
            JsonObject roleId = new JsonObject();
            roleId.addProperty("id", "owner");
            roleId.addProperty("owner_code", str(volume, "owner_code"));
            roleId.addProperty("acl", OWNER_ACL);
            role.add("role_id", roleId);
            result.add("role", role);
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/volumes/{volumeId}", request -> {
            JsonObject volume = volume(request);
            JsonObject body = request.json();
            String ops = require(request.query("ops"), "ops");
            switch (ops) {
                case "create":
                    return StubServer.Reply.ok(create(volume, body, "1".equals(request.query("is_dir")), request.requireUser()));
                case "move":
                case "copy":
                    return StubServer.Reply.ok(moveOrCopy(volume, body, request.requireUser(), "move".equals(ops)));
                case "favorite": {
                    // a doc put among the user's favorites or recently used (body type)
                    JsonObject item = item(volume, require(body.has("item_id") ? body.get("item_id").getAsString() : null, "item_id"));
                    String type = body.has("type") ? body.get("type").getAsString() : "favorite";
                    for (JsonObject old : collections.values()) {
                        if (str(old, "item_id").equals(str(item, "id")) && type.equals(str(old, "collection_type"))
                                && str(old, "owner_id").equals(str(volume, "owner_id"))) {
                            old.addProperty("collection_time", System.currentTimeMillis());
                            return StubServer.Reply.ok(old);
                        }
                    }
                    JsonObject collection = collection(item);
                    collection.addProperty("collection_id", UUID.randomUUID().toString());
                    collection.addProperty("collection_type", type);
                    collection.addProperty("owner_id", str(volume, "owner_id"));
                    collection.addProperty("collection_time", System.currentTimeMillis());
                    collections.put(str(collection, "collection_id"), collection);
                    return StubServer.Reply.ok(collection);
                }
                case "share":
                    return StubServer.Reply.ok(share(volume, body, request.requireUser()));
                case "chmod":
                    // the volume's settings: read-only, the watermark shown ("show") or not, shareable
                    volume.addProperty("readonly", body.has("readonly") && body.get("readonly").getAsBoolean());
                    volume.addProperty("watermark", body.has("show_watermark") && body.get("show_watermark").getAsBoolean() ? "show" : "");
                    volume.addProperty("shareable", !body.has("shareable") || body.get("shareable").getAsBoolean());
                    return StubServer.Reply.ok(volume);
                case "forward": {
                    // copies of the docs' contents put in the media center, to be sent on: their media ids
                    JsonArray forwarded = new JsonArray();
                    for (String id : ids(body)) {
                        JsonObject item = item(volume, id);
                        Upload content = uploads.get(str(item, "file_id"));
                        if (null == content || !content.complete()) {
                            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "the item has no content");
                        }
                        JsonObject copy = new JsonObject();
                        copy.addProperty("id", id);
                        copy.addProperty("file_id", server.media.store(str(item, "display_name"), content.bytes.toByteArray(), request.requireUser()));
                        forwarded.add(copy);
                    }
                    return StubServer.Reply.ok(forwarded);
                }
                case "renew": {
                    // a doc whose keeping ends is kept a term more from now
                    JsonObject item = item(volume, require(body.has("id") ? body.get("id").getAsString() : null, "id"));
                    if (!item.has("expire_time") || KEPT_FOR_EVER <= item.get("expire_time").getAsLong()) {
                        throw new StubServer.Refused(200, STATUS_NOT_EXPIRING, "the doc is kept for ever");
                    }
                    item.addProperty("expire_time", System.currentTimeMillis() + KEEPING_TERM);
                    return StubServer.Reply.ok(item);
                }
                case "trash":
                    for (String id : ids(body)) {
                        item(volume, id).addProperty("state", "trash");
                    }
                    return StubServer.Reply.ok(null);
                default:
                    return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "unknown ops " + ops);
            }
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}/share-items", request -> {
            JsonObject item = item(volume(request), request.param("itemId"));
            return StubServer.Reply.ok(shareList(share -> str(item, "id").equals(str(share, "item_id"))));
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}/roles", request -> {
            // the roles that can be held on an item: those of its volume's organisation
            JsonObject volume = volume(request);
            item(volume, request.param("itemId"));
            return StubServer.Reply.ok(roleList(str(volume, "owner_code")));
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}/role-view", request -> {
            // who holds which role on the item: the volume's owner, then the members given a role
            JsonObject volume = volume(request);
            JsonObject item = item(volume, request.param("itemId"));
            JsonObject result = new JsonObject();
            JsonArray roles = new JsonArray();
            for (String[] role : ROLES) {
                roles.add(roleId(role, str(volume, "owner_code")));
            }
            result.add("roles", roles);
            JsonArray nodes = new JsonArray();
            nodes.add(memberNode(str(volume, "owner_code"), "/" + str(volume, "owner_code") + "/" + str(volume, "owner_id"), "", ROLES[0]));
            for (JsonObject grant : grants.getOrDefault(str(item, "id"), new ArrayList<>())) {
                nodes.add(memberNode(str(volume, "owner_code"), str(grant, "scope"), str(grant, "metadata"), role(str(grant, "role_id"))));
            }
            result.add("nodes", nodes);
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/volumes/{volumeId}/{itemId}/authorization", request -> {
            // members given a role on the item (ops add) or taken off it (ops remove); a member is a
            // scope "<position path><user id>" of an employee of the organisation
            JsonObject volume = volume(request);
            JsonObject item = item(volume, request.param("itemId"));
            JsonObject body = request.json();
            String ops = require(request.query("ops"), "ops");
            String roleId = require(body.has("role_id") && !body.get("role_id").isJsonNull() ? body.get("role_id").getAsString() : null, "role_id");
            if (null == role(roleId) || "owner".equals(roleId)) {
                throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such role");
            }
            List<JsonObject> itemGrants = grants.computeIfAbsent(str(item, "id"), id -> new java.util.concurrent.CopyOnWriteArrayList<>());
            JsonArray metadata = body.has("metadata") ? body.getAsJsonArray("metadata") : new JsonArray();
            if (0 == metadata.size()) {
                throw new StubServer.Refused(200, StubServer.STATUS_MISSING_FIELD, "scopes are required");
            }
            for (JsonElement element : metadata) {
                JsonObject scope = element.getAsJsonObject();
                String path = str(scope, "scope");
                if ("add".equals(ops)) {
                    String userId = path.substring(path.lastIndexOf('/') + 1);
                    if (null == server.org || null == server.org.employee(str(volume, "owner_code"), userId)) {
                        throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such member " + path);
                    }
                    itemGrants.removeIf(grant -> path.equals(str(grant, "scope")));
                    JsonObject grant = new JsonObject();
                    grant.addProperty("scope", path);
                    grant.addProperty("type", scope.has("type") ? scope.get("type").getAsInt() : 1);
                    grant.addProperty("role_id", roleId);
                    grant.addProperty("metadata", str(scope, "metadata"));
                    itemGrants.add(grant);
                } else if ("remove".equals(ops)) {
                    itemGrants.removeIf(grant -> path.equals(str(grant, "scope")) && roleId.equals(str(grant, "role_id")));
                } else {
                    return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "unknown ops " + ops);
                }
            }
            return StubServer.Reply.ok(null);
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}/histories", request -> {
            // the file's versions: the one it has now first, then those it had, newest first
            JsonObject volume = volume(request);
            JsonObject item = item(volume, request.param("itemId"));
            JsonArray records = new JsonArray();
            records.add(version(volume, item, str(item, "id")));
            List<JsonObject> kept = new ArrayList<>(histories.getOrDefault(str(item, "id"), new ArrayList<>()));
            java.util.Collections.reverse(kept);
            kept.forEach(records::add);
            JsonObject result = new JsonObject();
            result.add("records", records);
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/volumes/{volumeId}/{itemId}/rollback", request -> {
            // a version of the history made the file's content again; the content it had is kept as a version
            JsonObject volume = volume(request);
            JsonObject item = item(volume, request.param("itemId"));
            String historyId = require(request.json().has("history_id") ? request.json().get("history_id").getAsString() : null, "history_id");
            JsonObject chosen = null;
            for (JsonObject version : histories.getOrDefault(str(item, "id"), new ArrayList<>())) {
                if (historyId.equals(str(version, "id"))) {
                    chosen = version;
                }
            }
            if (null == chosen) {
                throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such version");
            }
            keepVersion(volume, item);
            item.addProperty("file_id", str(chosen, "file_id"));
            item.addProperty("size", chosen.get("size").getAsLong());
            item.addProperty("md5", str(chosen, "md5"));
            item.addProperty("modify_time", System.currentTimeMillis());
            return StubServer.Reply.ok(version(volume, item, str(item, "id")));
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}/role", request -> {
            // the user's rights on an item of his volume: the owner's, all of them; the item with
            // its owner and the names of the folders it lies in
            JsonObject volume = volume(request);
            JsonObject item = item(volume, request.param("itemId")).deepCopy();
            StringBuilder namePath = new StringBuilder();
            for (JsonObject at = item; null != at; at = items.get(str(at, "parent_id"))) {
                namePath.insert(0, "/" + str(at, "display_name"));
            }
            item.addProperty("name_path", namePath.toString());
            item.add("owner", owner(str(volume, "owner_code"), str(volume, "owner_id"), str(volume, "name")));
            JsonObject result = new JsonObject();
            result.add("item", item);
            result.addProperty("acl", OWNER_ACL);
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/volumes/{volumeId}/{itemId}", request -> {
            // download: the bytes of the file's content, from a Range offset on
            JsonObject item = item(volume(request), request.param("itemId"));
            Upload content = uploads.get(str(item, "file_id"));
            boolean translate = "translate".equals(request.query("ops"));
            if ("directory".equals(str(item, "type")) || null == content || !content.complete()) {
                throw new StubServer.Refused(translate ? 200 : 404, STATUS_NOT_FOUND, "the item has no content");
            }
            byte[] bytes = content.bytes.toByteArray();
            if (translate) {
                // a preview: an image is shown as it is, kept in the media center for the viewer
                if (!"image".equals(request.query("source_type"))) {
                    throw new StubServer.Refused(200, STATUS_CANNOT_TRANSLATE, "no preview of this type");
                }
                JsonObject result = new JsonObject();
                JsonArray ids = new JsonArray();
                ids.add(server.media.store(str(item, "display_name"), bytes, request.requireUser()));
                result.add("dest_ids", ids);
                return StubServer.Reply.ok(result);
            }
            String range = request.headers.getFirst("Range");
            if (null != range && range.startsWith("bytes=")) {
                int from = Math.min(bytes.length, Integer.parseInt(range.substring(6, range.indexOf('-'))));
                return StubServer.Reply.bytes(java.util.Arrays.copyOfRange(bytes, from, bytes.length), 206);
            }
            return StubServer.Reply.bytes(bytes, 200);
        });
        server.on("POST", "/volumes/{volumeId}/{itemId}", request -> {
            JsonObject volume = volume(request);
            if ("digest".equals(request.query("type"))) {
                if (volume.get("readonly").getAsBoolean()) {
                    throw new StubServer.Refused(200, STATUS_READ_ONLY, "the volume is read-only");
                }
                return digest(request);
            }
            if ("id".equals(request.query("type"))) {
                return chunk(request);
            }
            JsonObject item = item(volume, request.param("itemId"));
            if ("reset".equals(request.query("ops"))) {
                // the file's content replaced by an upload: the content it had becomes a version of its history
                JsonObject body = request.json();
                Upload content = uploads.get(require(body.has("file_id") && !body.get("file_id").isJsonNull() ? body.get("file_id").getAsString() : null, "file_id"));
                if (null == content || !content.complete()) {
                    throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such uploaded file");
                }
                keepVersion(volume, item);
                item.addProperty("file_id", content.id);
                item.addProperty("size", content.size);
                item.addProperty("md5", content.digest);
                item.addProperty("modify_time", System.currentTimeMillis());
                return StubServer.Reply.ok(item);
            }
            String name = require(request.bodyString("name"), "name").trim();
            checkName(volume, str(item, "parent_id"), name, str(item, "id"));
            item.addProperty("name", name);
            item.addProperty("display_name", name);
            item.addProperty("pinyin", pinyin(name));
            item.addProperty("modify_time", System.currentTimeMillis());
            return StubServer.Reply.ok(item);
        });
    }

    /** a file being uploaded in chunks, by its upload id */
    static final class Upload {
        final String id;
        final String digest;
        final long size;
        final java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();

        Upload(String id, String digest, long size) {
            this.id = id;
            this.digest = digest;
            this.size = size;
        }

        boolean complete() {
            return bytes.size() == size;
        }

        JsonObject state() {
            JsonObject result = new JsonObject();
            result.addProperty("id", id);
            result.addProperty("digest", digest);
            result.addProperty("state", complete() ? 0 : 1);
            result.addProperty("start", bytes.size());
            result.addProperty("completed", complete());
            result.addProperty("file_size", size);
            return result;
        }
    }

    /** upload id -> upload */
    private final Map<String, Upload> uploads = new ConcurrentHashMap<>();

    /**
     * Before an upload: a file of that digest held already is answered complete (state 0, nothing
     * to send); else a new upload starts (state 1). An empty file is complete at once and answered
     * by its bare id.
     */
    private StubServer.Reply digest(StubServer.Request request) throws StubServer.Refused {
        String digest = request.param("itemId");
        long size = Long.parseLong(require(request.query("file_size"), "file_size"));
        require(request.query("file_name"), "file_name");
        for (Upload upload : uploads.values()) {
            if (upload.digest.equals(digest) && upload.size == size && upload.complete()) {
                return StubServer.Reply.ok(upload.state());
            }
        }
        Upload upload = new Upload(UUID.randomUUID().toString(), digest, size);
        uploads.put(upload.id, upload);
        return 0 == size ? StubServer.Reply.ok(new com.google.gson.JsonPrimitive(upload.id)) : StubServer.Reply.ok(upload.state());
    }

    /** one chunk of an upload, at the offset its Content-Range names (which must be where it stands) */
    private StubServer.Reply chunk(StubServer.Request request) throws StubServer.Refused {
        Upload upload = uploads.get(request.param("itemId"));
        if (null == upload) {
            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such upload");
        }
        String range = request.headers.getFirst("Content-Range");
        long start = null == range ? 0 : Long.parseLong(range.substring(range.indexOf(' ') + 1, range.indexOf('-')));
        synchronized (upload) {
            if (start != upload.bytes.size() || upload.bytes.size() + request.bytes.length > upload.size) {
                return StubServer.Reply.error(STATUS_CHUNK_OUT_OF_PLACE, "the chunk does not follow the bytes held");
            }
            upload.bytes.write(request.bytes, 0, request.bytes.length);
        }
        return StubServer.Reply.ok(upload.state());
    }

    /**
     * A share of a file of the volume: a link with a password (required), ending at expire_time
     * (in the future), opened at most view_limit times when given.
     */
    private JsonObject share(JsonObject volume, JsonObject body, JsonObject user) throws StubServer.Refused {
        JsonObject item = item(volume, require(body.has("id") ? body.get("id").getAsString() : null, "id"));
        String password = require(body.has("password") ? body.get("password").getAsString() : null, "password");
        long expireTime = body.has("expire_time") ? body.get("expire_time").getAsLong() : 0;
        if (expireTime <= System.currentTimeMillis()) {
            throw new StubServer.Refused(200, StubServer.STATUS_MISSING_FIELD, "expire_time must be in the future");
        }
        JsonObject share = item.deepCopy();
        share.addProperty("id", UUID.randomUUID().toString());
        share.addProperty("item_id", str(item, "id"));
        share.addProperty("creator_id", str(user, "user_id"));
        share.add("owner", owner(str(volume, "owner_code"), str(user, "user_id"), str(user, "name")));
        share.addProperty("password", password);
        share.addProperty("is_private", !password.isEmpty());
        share.addProperty("expire_time", expireTime);
        share.addProperty("create_time", System.currentTimeMillis());
        if (body.has("view_limit")) {
            share.addProperty("view_limit", body.get("view_limit").getAsInt());
        }
        share.addProperty("downloadable", !body.has("downloadable") || body.get("downloadable").getAsBoolean());
        // the downloads at the link: views counts them against view_limit, downloads is the total the share lists show
        share.addProperty("views", 0);
        share.addProperty("downloads", 0);
        shares.put(str(share, "id"), share);
        JsonObject result = new JsonObject();
        result.addProperty("name", str(item, "display_name"));
        result.addProperty("url", server.apiUrl() + "shares/" + str(share, "id"));
        result.addProperty("password", password);
        result.addProperty("expire_time", expireTime);
        result.addProperty("private", !password.isEmpty());
        result.addProperty("limit", body.has("view_limit") ? body.get("view_limit").getAsInt() : 0);
        return result;
    }

    /** the shares that pass the filter, newest first, as {items} */
    private JsonObject shareList(java.util.function.Predicate<JsonObject> filter) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject share : shares.values()) {
            if (filter.test(share)) {
                found.add(share);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        JsonArray list = new JsonArray();
        found.forEach(list::add);
        JsonObject result = new JsonObject();
        result.add("items", list);
        return result;
    }

    /** the organisation's roles, each as {role} */
    private static JsonArray roleList(String ownerCode) {
        JsonArray list = new JsonArray();
        for (int i = 0; i < ROLES.length; i++) {
            JsonObject role = new JsonObject();
            role.addProperty("name", ROLES[i][1]);
            role.addProperty("property", ROLES[i][0]);
            role.addProperty("sort", i);
            role.addProperty("system", true);
            role.add("role_id", roleId(ROLES[i], ownerCode));
            JsonObject entry = new JsonObject();
            entry.add("role", role);
            list.add(entry);
        }
        return list;
    }

    private static String[] role(String id) {
        for (String[] role : ROLES) {
            if (role[0].equals(id)) {
                return role;
            }
        }
        return null;
    }

    private static JsonObject roleId(String[] role, String ownerCode) {
        JsonObject roleId = new JsonObject();
        roleId.addProperty("id", role[0]);
        roleId.addProperty("owner_code", ownerCode);
        roleId.addProperty("name", role[1]);
        roleId.addProperty("acl", Integer.parseInt(role[2]));
        roleId.addProperty("property", role[0]);
        return roleId;
    }

    /** an employee holding a role: the scope is the position's path followed by the user id */
    private JsonObject memberNode(String ownerCode, String scope, String fullNamePath, String[] role) {
        String userId = scope.substring(scope.lastIndexOf('/') + 1);
        JsonObject employee = null == server.org ? null : server.org.employee(ownerCode, userId);
        JsonObject node = new JsonObject();
        node.addProperty("id", userId);
        node.addProperty("user_id", userId);
        node.addProperty("name", null == employee ? userId : str(employee, "name"));
        node.addProperty("username", null == employee ? "" : str(employee, "username"));
        node.addProperty("type", "employee");
        node.addProperty("role_id", role[0]);
        node.addProperty("role_name", role[1]);
        node.addProperty("role_property", role[0]);
        JsonArray positions = new JsonArray();
        JsonObject position = new JsonObject();
        position.addProperty("org_code", ownerCode);
        position.addProperty("path", scope.substring(0, scope.lastIndexOf('/') + 1));
        position.addProperty("full_name_path", fullNamePath);
        positions.add(position);
        node.add("positions", positions);
        return node;
    }

    /** the bytes the files of a volume take (those in the trash too, until purged) */
    private long usedSize(String volumeId) {
        long size = 0;
        for (JsonObject item : items.values()) {
            if (str(item, "volume_id").equals(volumeId) && "file".equals(str(item, "type"))) {
                size += item.get("size").getAsLong();
            }
        }
        return size;
    }

    private JsonObject create(JsonObject volume, JsonObject body, boolean dir, JsonObject user) throws StubServer.Refused {
        if (volume.has("readonly") && volume.get("readonly").getAsBoolean()) {
            throw new StubServer.Refused(200, STATUS_READ_ONLY, "the volume is read-only");
        }
        String name = require(null == body.get("name") ? null : body.get("name").getAsString(), "name").trim();
        String parentId = null == body.get("parent_id") || body.get("parent_id").getAsString().isEmpty()
                ? "" : body.get("parent_id").getAsString();
        if (!parentId.isEmpty()) {
            item(volume, parentId);
        }
        checkName(volume, parentId, name, null);
        JsonObject item = new JsonObject();
        long now = System.currentTimeMillis();
        item.addProperty("id", UUID.randomUUID().toString());
        item.addProperty("volume_id", str(volume, "volume_id"));
        item.addProperty("volume_type", str(volume, "volume_type"));
        item.addProperty("owner_code", str(volume, "owner_code"));
        item.add("owner", owner(str(volume, "owner_code"), str(user, "user_id"), str(user, "name")));
        item.addProperty("name", name);
        item.addProperty("display_name", name);
        item.addProperty("pinyin", pinyin(name));
        item.addProperty("parent_id", parentId);
        item.addProperty("type", dir ? "directory" : "file");
        int dot = name.lastIndexOf('.');
        item.addProperty("extension", dir || dot < 0 ? "" : name.substring(dot + 1));
        // the kind of file its extension names (images are previewed as such)
        item.addProperty("file_type", !dir && java.util.Arrays.asList("png", "jpg", "jpeg", "bmp", "webp")
                .contains(str(item, "extension").toLowerCase()) ? "image" : "");
        item.addProperty("size", null == body.get("size") ? 0 : body.get("size").getAsLong());
        item.addProperty("md5", null == body.get("digest") ? "" : body.get("digest").getAsString());
        if (!dir) {
            // a file's content is the upload its file_id names
            String fileId = null == body.get("file_id") ? "" : body.get("file_id").getAsString();
            Upload content = uploads.get(fileId);
            if (!fileId.isEmpty() && (null == content || !content.complete())) {
                throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such uploaded file");
            }
            item.addProperty("file_id", fileId);
            if (null != content) {
                item.addProperty("size", content.size);
            }
        }
        item.addProperty("create_time", now);
        item.addProperty("modify_time", now);
        // a doc kept until then (none: kept for ever)
        item.addProperty("expire_time", null == body.get("expire_time") ? KEPT_FOR_EVER : body.get("expire_time").getAsLong());
        item.addProperty("state", "normal");
        item.addProperty("acl", OWNER_ACL);
        items.put(str(item, "id"), item);
        return item;
    }

    private JsonArray moveOrCopy(JsonObject volume, JsonObject body, JsonObject user, boolean move) throws StubServer.Refused {
        String target = null == body.get("target_parent_id") || body.get("target_parent_id").getAsString().isEmpty()
                ? "" : body.get("target_parent_id").getAsString();
        // the volume the body names (none: the item's own) takes the item
        JsonObject into = null == body.get("target_volume_id") || body.get("target_volume_id").getAsString().isEmpty()
                ? volume : reachable(volumes.get(body.get("target_volume_id").getAsString()), user);
        JsonArray result = new JsonArray();
        for (String id : ids(body)) {
            JsonObject item = item(volume, id);
            if (move) {
                // the target may not be the item or lie below it
                for (String at = target; null != at; at = items.containsKey(at) ? str(items.get(at), "parent_id") : null) {
                    if (at.equals(id)) {
                        throw new StubServer.Refused(200, STATUS_MOVE_INTO_ITSELF, "can not move into itself");
                    }
                }
                checkName(into, target, str(item, "display_name"), id);
                item.addProperty("parent_id", target);
                belongTo(item, into);
                result.add(item);
            } else {
                checkName(into, target, str(item, "display_name"), null);
                JsonObject copy = copyInto(item, target);
                belongTo(copy, into);
                result.add(copy);
            }
        }
        return result;
    }

    /** item id -> the versions a file had, oldest first */
    private final Map<String, List<JsonObject>> histories = new ConcurrentHashMap<>();

    /** the file's content now, as a version (its id given) with the volume owner as its editor */
    private JsonObject version(JsonObject volume, JsonObject item, String id) {
        JsonObject version = item.deepCopy();
        version.addProperty("id", id);
        version.add("owner", owner(str(volume, "owner_code"), str(volume, "owner_id"), str(volume, "name")));
        return version;
    }

    /** a user as the owner of a doc or a share: the id, and the name the organisation knows him by */
    private JsonObject owner(String ownerCode, String userId, String name) {
        JsonObject employee = null == server.org ? null : server.org.employee(ownerCode, userId);
        JsonObject owner = new JsonObject();
        owner.addProperty("user_id", userId);
        owner.addProperty("name", null == employee ? name : str(employee, "name"));
        return owner;
    }

    /** keeps the file's content now among its versions */
    private void keepVersion(JsonObject volume, JsonObject item) {
        histories.computeIfAbsent(str(item, "id"), id -> new java.util.concurrent.CopyOnWriteArrayList<>())
                .add(version(volume, item, UUID.randomUUID().toString()));
    }

    /** the domain's OnlyOffice address (the docs' online editing and versions are offered with one); null: none */
    public static void setOnlyOfficeUrl(StubServer server, String url) {
        JsonObject settings = server.seed.getAsJsonObject("domain_settings");
        JsonObject env = settings.has("env") ? settings.getAsJsonObject("env") : new JsonObject();
        if (null == url) {
            env.remove("ONLY_OFFICE_BASE_URL");
        } else {
            env.addProperty("ONLY_OFFICE_BASE_URL", url);
        }
        settings.add("env", env);
    }

    /** a copy of the item put in the folder, with copies of what lies below it */
    private JsonObject copyInto(JsonObject item, String parentId) {
        JsonObject copy = item.deepCopy();
        copy.addProperty("id", UUID.randomUUID().toString());
        copy.addProperty("parent_id", parentId);
        for (JsonObject child : new ArrayList<>(items.values())) {
            if (str(item, "id").equals(str(child, "parent_id")) && "normal".equals(str(child, "state"))) {
                copyInto(child, str(copy, "id"));
            }
        }
        items.put(str(copy, "id"), copy);
        return copy;
    }

    /** puts the item, with what lies below it, in the volume */
    private void belongTo(JsonObject item, JsonObject volume) {
        for (String field : new String[]{"volume_id", "volume_type", "owner_code"}) {
            item.addProperty(field, str(volume, field));
        }
        for (JsonObject child : items.values()) {
            if (str(item, "id").equals(str(child, "parent_id"))) {
                belongTo(child, volume);
            }
        }
    }

    private void checkName(JsonObject volume, String parentId, String name, String self) throws StubServer.Refused {
        if (name.isEmpty()) {
            throw new StubServer.Refused(200, StubServer.STATUS_MISSING_FIELD, "name is required");
        }
        for (JsonObject other : items.values()) {
            if (str(other, "volume_id").equals(str(volume, "volume_id")) && parentId.equals(str(other, "parent_id"))
                    && "normal".equals(str(other, "state")) && name.equalsIgnoreCase(str(other, "display_name"))
                    && !str(other, "id").equals(self)) {
                throw new StubServer.Refused(200, STATUS_NAME_TAKEN, "name taken");
            }
        }
    }

    /** removes an item for good, with what lies below it */
    private void purge(JsonObject item) {
        items.remove(str(item, "id"));
        for (JsonObject child : new ArrayList<>(items.values())) {
            if (str(item, "id").equals(str(child, "parent_id"))) {
                purge(child);
            }
        }
    }

    /** the user's own volume in the organisation: named by the user's employee id there */
    private JsonObject personalVolume(JsonObject user, String ownerCode) {
        String userId = str(user, "user_id");
        JsonObject employee = null == server.org ? null : server.org.employee(ownerCode, userId);
        String volumeId = null != employee ? str(employee, "id") : "vol-" + userId + "-" + ownerCode;
        return volumes.computeIfAbsent(volumeId, id -> {
            JsonObject volume = new JsonObject();
            volume.addProperty("volume_id", id);
            volume.addProperty("volume_type", "employee");
            volume.addProperty("owner_id", userId);
            volume.addProperty("owner_code", ownerCode);
            volume.addProperty("name", str(user, "name"));
            volume.addProperty("total_size", 0);
            volume.addProperty("max_size", 10L * 1024 * 1024 * 1024);
            volume.addProperty("create_time", System.currentTimeMillis());
            volume.addProperty("shareable", true);
            volume.addProperty("readonly", false);
            volume.addProperty("watermark", "");
            return volume;
        });
    }

    private JsonObject volume(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject volume = volumes.get(request.param("volumeId"));
        if (null == volume && "employee".equals(request.query("volume_type")) && null != request.query("owner_code")) {
            // the user's own volume is made on first use, named by the employee id
            JsonObject own = personalVolume(user, request.query("owner_code"));
            volume = str(own, "volume_id").equals(request.param("volumeId")) ? own : null;
        }
        return reachable(volume, user);
    }

    /** the volume, if the user owns it or is among its members */
    private static JsonObject reachable(JsonObject volume, JsonObject user) throws StubServer.Refused {
        if (!ownedBy(volume, user, null) && !memberOf(volume, user)) {
            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such volume");
        }
        return volume;
    }

    private JsonObject item(JsonObject volume, String id) throws StubServer.Refused {
        JsonObject item = null == id ? null : items.get(id);
        if (null == item || !str(item, "volume_id").equals(str(volume, "volume_id"))) {
            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "no such item");
        }
        return item;
    }

    private JsonObject trashed(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject item = items.get(request.param("id"));
        if (null == item || !"trash".equals(str(item, "state")) || !ownedBy(volumes.get(str(item, "volume_id")), user, null)) {
            throw new StubServer.Refused(200, STATUS_NOT_FOUND, "not in the trash");
        }
        return item;
    }

    private static boolean ownedBy(JsonObject volume, JsonObject user, String ownerCode) {
        return null != volume && str(volume, "owner_id").equals(str(user, "user_id"))
                && (null == ownerCode || ownerCode.equals(str(volume, "owner_code")));
    }

    /** whether the user is among the members of a share space */
    private static boolean memberOf(JsonObject volume, JsonObject user) {
        return null != volume && volume.has("members") && volume.getAsJsonArray("members").contains(user.get("user_id"));
    }

    private static JsonObject collection(JsonObject item) {
        JsonObject c = new JsonObject();
        c.addProperty("item_id", str(item, "id"));
        c.addProperty("volume_id", str(item, "volume_id"));
        c.addProperty("volume_type", str(item, "volume_type"));
        c.addProperty("owner_code", str(item, "owner_code"));
        c.addProperty("collection_id", str(item, "id"));
        c.addProperty("collection_type", "trash");
        c.addProperty("item_type", str(item, "type"));
        c.addProperty("item_name", str(item, "display_name"));
        c.addProperty("item_owner_id", str(item.getAsJsonObject("owner"), "user_id"));
        c.addProperty("item_owner", str(item.getAsJsonObject("owner"), "name"));
        c.addProperty("item_create_time", item.get("create_time").getAsLong());
        c.addProperty("item_expire_time", item.get("expire_time").getAsLong());
        c.addProperty("cost", item.get("size").getAsLong());
        c.addProperty("item_md5", str(item, "md5"));
        return c;
    }

    private static List<String> ids(JsonObject body) throws StubServer.Refused {
        JsonElement ids = body.get("ids");
        if (null == ids || !ids.isJsonArray() || 0 == ids.getAsJsonArray().size()) {
            throw new StubServer.Refused(200, StubServer.STATUS_MISSING_FIELD, "ids are required");
        }
        List<String> list = new ArrayList<>();
        for (JsonElement id : ids.getAsJsonArray()) {
            list.add(id.getAsString());
        }
        return list;
    }

    private static String require(String value, String name) throws StubServer.Refused {
        if (null == value) {
            throw new StubServer.Refused(200, StubServer.STATUS_MISSING_FIELD, name + " is required");
        }
        return value;
    }

    private static int intQuery(StubServer.Request request, String name, int fallback) {
        try {
            return Integer.parseInt(request.query(name));
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** the name's pinyin: Chinese characters by their reading, the rest in lower case */
    static String pinyin(String name) {
        StringBuilder pinyin = new StringBuilder();
        for (char c : name.toCharArray()) {
            String[] readings = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
            pinyin.append(null == readings || 0 == readings.length ? String.valueOf(c).toLowerCase() : readings[0].replaceAll("[0-9]", ""));
        }
        return pinyin.toString();
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return null == value || value.isJsonNull() ? "" : value.getAsString();
    }
}
