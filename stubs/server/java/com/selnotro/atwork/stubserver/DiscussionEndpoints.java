package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The discussion (group chat) endpoints of the server stand-in: the discussion templates, and the
 * discussions created from them with their template's features (entries), member tags and label.
 * Only a member of a discussion may read or change it.
 *
 * JSON: a discussion {discussion_id, name, avatar, org_code, owner, members: [{user_id, domain_id,
 * name, tags: [tag id]}], template: {id, name, label, tag_pinned, features, tags}}; a feature {id,
 * name, icon, sort, feature ("App" or "Custom"), disabled, layouts: ["1", "2"], definitions: {url,
 * app_id, domain_id, entry_id, org_code, org_name, params}}; a tag {id, name, sort}.
 */
final class DiscussionEndpoints {

    /** the body's status of a discussion or template that does not exist */
    static final int STATUS_NOT_FOUND = 204001;
    /** the body's status (with HTTP 403) of a change by someone who is not a member */
    static final int STATUS_NOT_MEMBER = 204002;

    private final StubServer server;
    private final Map<String, JsonObject> templates = new LinkedHashMap<>();
    private final Map<String, JsonObject> discussions = new LinkedHashMap<>();
    private static final AtomicInteger ids = new AtomicInteger();

    private DiscussionEndpoints(StubServer server) {
        this.server = server;
        JsonElement seeded = server.seed.get("discussion_templates");
        if (null != seeded) {
            for (JsonElement template : seeded.getAsJsonArray()) {
                templates.put(template.getAsJsonObject().get("id").getAsString(), template.getAsJsonObject());
            }
        }
    }

    static DiscussionEndpoints register(StubServer server) {
        DiscussionEndpoints endpoints = new DiscussionEndpoints(server);
        server.on("GET", "/discussion-templates", endpoints::queryTemplates);
        server.on("GET", "/discussion-templates/{id}/features", endpoints::queryTemplateFeatures);
        server.on("POST", "/discussions", endpoints::createDiscussion);
        server.on("GET", "/discussions/{id}", request -> StubServer.Reply.ok(endpoints.memberDiscussion(request)));
        server.on("PUT", "/discussions/{id}/template", endpoints::modifyTemplate);
        server.on("POST", "/discussions/{id}/template/features", endpoints::setFeatures);
        server.on("DELETE", "/discussions/{id}/template/features/{featureId}", request -> endpoints.removeItem(request, "features", request.param("featureId")));
        server.on("POST", "/discussions/{id}/template/tags", endpoints::setTags);
        server.on("DELETE", "/discussions/{id}/template/tags/{tagId}", request -> endpoints.removeItem(request, "tags", request.param("tagId")));
        server.on("POST", "/discussions/{id}/members/tags", endpoints::setMemberTags);
        return endpoints;
    }

    /** whether the user is a member of the discussion (the message pull hands them its messages) */
    synchronized boolean isMember(String discussionId, String userId) {
        JsonObject discussion = discussions.get(discussionId);
        return null != discussion && null != findMember(discussion, userId);
    }

    private StubServer.Reply queryTemplates(StubServer.Request request) throws StubServer.Refused {
        request.requireUser();
        JsonArray result = new JsonArray();
        templates.values().forEach(result::add);
        return StubServer.Reply.ok(result);
    }

    /**
     * the features a template offers: its own, then an "App" feature for each app of the
     * organizations the user works in (the feature's id is the app's, its entry the app's main bundle)
     */
    private StubServer.Reply queryTemplateFeatures(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject template = templates.get(request.param("id"));
        if (null == template) {
            return StubServer.Reply.error(STATUS_NOT_FOUND, "no such template");
        }
        JsonArray features = template.has("features") ? template.getAsJsonArray("features").deepCopy() : new JsonArray();
        List<String> ids = new ArrayList<>();
        features.forEach(f -> ids.add(f.getAsJsonObject().get("id").getAsString()));
        for (JsonElement element : server.org.apps) {
            JsonObject app = element.getAsJsonObject();
            String appId = app.get("app_id").getAsString();
            String orgCode = app.get("org_id").getAsString();
            if (ids.contains(appId) || null == server.org.employee(orgCode, me.get("user_id").getAsString())) {
                continue;
            }
            JsonObject definitions = new JsonObject();
            definitions.addProperty("app_id", appId);
            definitions.addProperty("domain_id", app.get("domain_id").getAsString());
            definitions.addProperty("org_code", orgCode);
            for (JsonElement bundle : app.getAsJsonArray("bundles")) {
                JsonObject b = bundle.getAsJsonObject();
                if (b.has("main") && b.get("main").getAsBoolean()) {
                    definitions.addProperty("entry_id", b.get("bundle_id").getAsString());
                }
            }
            JsonObject feature = new JsonObject();
            feature.addProperty("id", appId);
            feature.addProperty("name", app.get("name").getAsString());
            feature.addProperty("icon", app.has("avatar") ? app.get("avatar").getAsString() : "");
            feature.addProperty("sort", features.size() + 1);
            feature.addProperty("feature", "App");
            feature.addProperty("disabled", false);
            JsonArray layouts = new JsonArray();
            layouts.add("1");
            layouts.add("2");
            feature.add("layouts", layouts);
            feature.add("definitions", definitions);
            features.add(feature);
        }
        JsonObject result = new JsonObject();
        result.add("features", features);
        return StubServer.Reply.ok(result);
    }

    private synchronized StubServer.Reply createDiscussion(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject body = request.json();
        JsonArray memberIds = body.has("members") && body.get("members").isJsonArray() ? body.getAsJsonArray("members") : new JsonArray();
        JsonArray members = new JsonArray();
        members.add(member(me));
        for (JsonElement memberId : memberIds) {
            JsonObject user = server.users.get(memberId.getAsJsonObject().get("user_id").getAsString());
            if (null == user) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "no such user: " + memberId);
            }
            if (!user.get("user_id").equals(me.get("user_id"))) {
                members.add(member(user));
            }
        }
        if (members.size() < 2) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "a discussion needs members besides its creator");
        }
        JsonObject template = new JsonObject();
        String templateId = body.has("template_id") && !body.get("template_id").isJsonNull() ? body.get("template_id").getAsString() : null;
        if (null != templateId) {
            JsonObject source = templates.get(templateId);
            if (null == source) {
                return StubServer.Reply.error(STATUS_NOT_FOUND, "no such template");
            }
            template = source.deepCopy();
        }
        if (!template.has("features")) {
            template.add("features", new JsonArray());
        }
        if (!template.has("tags")) {
            template.add("tags", new JsonArray());
        }
        String id = "d-" + ids.incrementAndGet();
        JsonObject discussion = new JsonObject();
        discussion.addProperty("discussion_id", id);
        discussion.addProperty("name", body.has("name") && !body.get("name").isJsonNull() ? body.get("name").getAsString() : id);
        discussion.addProperty("owner", me.get("user_id").getAsString());
        discussion.add("members", members);
        discussion.add("template", template);
        discussions.put(id, discussion);
        return StubServer.Reply.ok(discussion);
    }

    private synchronized StubServer.Reply modifyTemplate(StubServer.Request request) throws StubServer.Refused {
        JsonObject discussion = memberDiscussion(request);
        String label = request.bodyString("label");
        if (null == label || label.isEmpty()) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "label is required");
        }
        discussion.getAsJsonObject("template").addProperty("label", label);
        return StubServer.Reply.ok(null);
    }

    /**
     * replaces the features; each needs a name (a "Custom" one a url, an "App" one an app id), a
     * new one gets an id; kept in the order of sort
     */
    private synchronized StubServer.Reply setFeatures(StubServer.Request request) throws StubServer.Refused {
        JsonObject discussion = memberDiscussion(request);
        JsonArray features = request.json().has("features") ? request.json().getAsJsonArray("features") : null;
        if (null == features) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "features are required");
        }
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement element : features) {
            JsonObject feature = element.getAsJsonObject();
            if (!feature.has("name") || feature.get("name").isJsonNull() || feature.get("name").getAsString().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "a feature needs a name");
            }
            String kind = feature.has("feature") && !feature.get("feature").isJsonNull() ? feature.get("feature").getAsString() : "";
            String needed = "Custom".equals(kind) ? "url" : "App".equals(kind) ? "app_id" : null;
            JsonObject definitions = feature.has("definitions") && feature.get("definitions").isJsonObject() ? feature.getAsJsonObject("definitions") : new JsonObject();
            if (null != needed && (!definitions.has(needed) || definitions.get(needed).isJsonNull() || definitions.get(needed).getAsString().isEmpty())) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "a " + kind + " feature needs its " + needed);
            }
            if (!feature.has("id") || feature.get("id").getAsString().isEmpty()) {
                feature.addProperty("id", "f-" + ids.incrementAndGet());
            }
            list.add(feature);
        }
        list.sort(Comparator.comparingInt(f -> f.has("sort") ? f.get("sort").getAsInt() : 0));
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        discussion.getAsJsonObject("template").add("features", sorted);
        return featuresReply(discussion.getAsJsonObject("template"));
    }

    /** replaces the member tags; each needs an id and a name */
    private synchronized StubServer.Reply setTags(StubServer.Request request) throws StubServer.Refused {
        JsonObject discussion = memberDiscussion(request);
        JsonArray tags = request.json().has("tags") ? request.json().getAsJsonArray("tags") : null;
        if (null == tags) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "tags are required");
        }
        for (JsonElement tag : tags) {
            JsonObject object = tag.getAsJsonObject();
            if (!object.has("id") || !object.has("name") || object.get("name").getAsString().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "a tag needs an id and a name");
            }
        }
        discussion.getAsJsonObject("template").add("tags", tags);
        return tagsReply(discussion.getAsJsonObject("template"));
    }

    /** removes a feature or a tag (a removed tag leaves its members too) */
    private synchronized StubServer.Reply removeItem(StubServer.Request request, String key, String itemId) throws StubServer.Refused {
        JsonObject discussion = memberDiscussion(request);
        JsonObject template = discussion.getAsJsonObject("template");
        JsonArray kept = new JsonArray();
        boolean found = false;
        for (JsonElement item : template.getAsJsonArray(key)) {
            if (itemId.equals(item.getAsJsonObject().get("id").getAsString())) {
                found = true;
            } else {
                kept.add(item);
            }
        }
        if (!found) {
            return StubServer.Reply.error(STATUS_NOT_FOUND, "no such " + key.substring(0, key.length() - 1));
        }
        template.add(key, kept);
        if ("tags".equals(key)) {
            for (JsonElement member : discussion.getAsJsonArray("members")) {
                JsonArray tags = member.getAsJsonObject().getAsJsonArray("tags");
                for (int i = tags.size() - 1; i >= 0; i--) {
                    if (itemId.equals(tags.get(i).getAsString())) {
                        tags.remove(i);
                    }
                }
            }
            return tagsReply(template);
        }
        return featuresReply(template);
    }

    /** sets each listed member's whole tag list; the members and tags must be the discussion's */
    private synchronized StubServer.Reply setMemberTags(StubServer.Request request) throws StubServer.Refused {
        JsonObject discussion = memberDiscussion(request);
        JsonArray items = request.json().has("members") ? request.json().getAsJsonArray("members") : null;
        if (null == items) {
            return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "members are required");
        }
        List<String> tagIds = new ArrayList<>();
        for (JsonElement tag : discussion.getAsJsonObject("template").getAsJsonArray("tags")) {
            tagIds.add(tag.getAsJsonObject().get("id").getAsString());
        }
        Map<String, JsonArray> changes = new LinkedHashMap<>();
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            JsonObject member = findMember(discussion, item.get("user_id").getAsString());
            if (null == member) {
                return StubServer.Reply.error(STATUS_NOT_FOUND, "not a member: " + item.get("user_id").getAsString());
            }
            JsonArray tags = item.has("tags") ? item.getAsJsonArray("tags") : new JsonArray();
            for (JsonElement tag : tags) {
                if (!tagIds.contains(tag.getAsString())) {
                    return StubServer.Reply.error(STATUS_NOT_FOUND, "no such tag: " + tag.getAsString());
                }
            }
            changes.put(member.get("user_id").getAsString(), tags);
        }
        changes.forEach((userId, tags) -> findMember(discussion, userId).add("tags", tags));
        return StubServer.Reply.ok(null);
    }

    /** the discussion of the path, which the request's user must be a member of */
    private JsonObject memberDiscussion(StubServer.Request request) throws StubServer.Refused {
        JsonObject me = request.requireUser();
        JsonObject discussion = discussions.get(request.param("id"));
        if (null == discussion) {
            throw new StubServer.Refused(404, STATUS_NOT_FOUND, "no such discussion");
        }
        if (null == findMember(discussion, me.get("user_id").getAsString())) {
            throw new StubServer.Refused(403, STATUS_NOT_MEMBER, "not a member of the discussion");
        }
        return discussion;
    }

    private static JsonObject findMember(JsonObject discussion, String userId) {
        for (JsonElement member : discussion.getAsJsonArray("members")) {
            if (userId.equals(member.getAsJsonObject().get("user_id").getAsString())) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject member(JsonObject user) {
        JsonObject member = new JsonObject();
        member.addProperty("user_id", user.get("user_id").getAsString());
        member.addProperty("domain_id", user.get("domain_id").getAsString());
        member.addProperty("name", user.get("name").getAsString());
        member.add("tags", new JsonArray());
        return member;
    }

    private static StubServer.Reply featuresReply(JsonObject template) {
        JsonObject result = new JsonObject();
        result.add("features", template.getAsJsonArray("features").deepCopy());
        return StubServer.Reply.ok(result);
    }

    private static StubServer.Reply tagsReply(JsonObject template) {
        JsonObject result = new JsonObject();
        result.add("tags", template.getAsJsonArray("tags").deepCopy());
        return StubServer.Reply.ok(result);
    }
}
