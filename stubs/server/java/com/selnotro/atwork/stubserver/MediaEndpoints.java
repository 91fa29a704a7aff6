/*
 * Keeps uploaded files in memory in one concurrent map, keyed by a random 32-hex-character id,
 * holding the file name, the bytes and the uploader's user_id; register binds the three routes to
 * one shared instance. Upload, link and the compressed copy each go through store, so every copy
 * gets its own id but refers to the same byte array. Looking up a null or absent id throws a 404
 * refusal.
 */
package com.selnotro.atwork.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The media center: POST /medias (the file's bytes as the body, file_name and file_size in the
 * query; compress=true keeps an original and a copy and answers both ids), GET /medias/{id} (the
 * bytes, from a Range offset on with 206), POST /medias/{id}/link (a new id for the same bytes).
 * Every call needs the user's access token; a size that differs from the bytes is refused.
 */
final class MediaEndpoints {

    static final int STATUS_MEDIA_NOT_FOUND = 208404;
    static final int STATUS_SIZE_MISMATCH = 208400;

    /** media id -> stored file */
    final Map<String, Media> medias = new ConcurrentHashMap<>();

    static final class Media {
        final String name;
        final byte[] bytes;
        final String owner;

        Media(String name, byte[] bytes, String owner) {
            this.name = name;
            this.bytes = bytes;
            this.owner = owner;
        }
    }

    static MediaEndpoints register(StubServer server) {
        MediaEndpoints endpoints = new MediaEndpoints();
        server.on("POST", "/medias", endpoints::upload);
        server.on("GET", "/medias/{id}", endpoints::download);
        server.on("POST", "/medias/{id}/link", request -> {
            JsonObject user = request.requireUser();
            Media media = endpoints.media(request.param("id"));
            return StubServer.Reply.ok(new JsonPrimitive(endpoints.store(media.name, media.bytes, user)));
        });
        return endpoints;
    }

    private StubServer.Reply upload(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        String name = request.query("file_name");
        if (null == name || name.isEmpty()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "file_name is required");
        }
        String size = request.query("file_size");
        if (null != size && Long.parseLong(size) != request.bytes.length) {
            return StubServer.Reply.error(STATUS_SIZE_MISMATCH, "file_size differs from the bytes sent");
        }
        String id = store(name, request.bytes, user);
        if (!"true".equals(request.query("compress"))) {
            return StubServer.Reply.ok(new JsonPrimitive(id));
        }
        JsonObject result = new JsonObject();
        result.add("original_img", mediaId(id));
        result.add("compress_img", mediaId(store(name, request.bytes, user)));
        return StubServer.Reply.ok(result);
    }

    private StubServer.Reply download(StubServer.Request request) throws StubServer.Refused {
        request.requireUser();
        Media media = media(request.param("id"));
        String range = request.headers.getFirst("Range");
        if (null != range && range.startsWith("bytes=")) {
            int from = Integer.parseInt(range.substring(6, range.indexOf('-')));
            return StubServer.Reply.bytes(Arrays.copyOfRange(media.bytes, Math.min(from, media.bytes.length), media.bytes.length), 206);
        }
        return StubServer.Reply.bytes(media.bytes, 200);
    }

    String store(String name, byte[] bytes, JsonObject user) {
        String id = UUID.randomUUID().toString().replace("-", "");
        medias.put(id, new Media(name, bytes, user.get("user_id").getAsString()));
        return id;
    }

    private Media media(String id) throws StubServer.Refused {
        Media media = null == id ? null : medias.get(id);
        if (null == media) {
            throw new StubServer.Refused(404, STATUS_MEDIA_NOT_FOUND, "no such media");
        }
        return media;
    }

    private static JsonObject mediaId(String id) {
        JsonObject object = new JsonObject();
        object.addProperty("media_id", id);
        return object;
    }
}
