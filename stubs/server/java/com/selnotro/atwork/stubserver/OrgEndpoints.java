/*
 * Loads the org.json resource once per instance into four arrays that every route searches
 * linearly; register builds one instance and binds all routes on the given server. Five of the
 * routes check access with memberOrg, which throws 404 for an unknown organization code and 403
 * when the token's user has no employee row with that org_code. Departments are placed by path
 * string: a child's path is its parent's path plus its own id and a slash, and the organization's
 * own code stands for the root. Lookup and search routes return the seed objects themselves, while
 * department content and a user's organizations are built from deep copies with members, settings
 * or admins removed.
 */
package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Organizations, their departments and employees, settings (VPNs, features) and app store (seed
 * stubserver/org.json). Everything here is answered only for a valid access token, and an
 * organization's data only to its members (else 403 with status 202002).
 */
final class OrgEndpoints {

    /** the body's status for an organization the user is not a member of */
    static final int STATUS_NOT_MEMBER = 202002;
    /** the body's status for an unknown app (AppDisplayInfoHelper throttles on it) */
    static final int STATUS_APP_NOT_FOUND = 202102;
    /** the body's status for a department the organization does not have */
    static final int STATUS_DEPARTMENT_NOT_FOUND = 202201;

    final JsonArray organizations;
    final JsonArray employees;
    final JsonArray apps;
    /** the departments below the organizations, each with its members (user id, job title) */
    final JsonArray departments;

    private OrgEndpoints() {
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                OrgEndpoints.class.getResourceAsStream("/stubserver/org.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        organizations = seed.getAsJsonArray("organizations");
        employees = seed.getAsJsonArray("employees");
        apps = seed.getAsJsonArray("apps");
        departments = seed.getAsJsonArray("departments");
    }

    static OrgEndpoints register(StubServer server) {
        OrgEndpoints endpoints = new OrgEndpoints();
        endpoints.on(server);
        return endpoints;
    }

    private static String str(JsonObject object, String name) {
        JsonElement value = object.get(name);
        return null == value || value.isJsonNull() ? "" : value.getAsString();
    }

    private JsonObject org(String orgCode) {
        for (JsonElement org : organizations) {
            if (str(org.getAsJsonObject(), "org_code").equals(orgCode)) {
                return org.getAsJsonObject();
            }
        }
        return null;
    }

    JsonObject employee(String orgCode, String userId) {
        for (JsonElement employee : employees) {
            JsonObject e = employee.getAsJsonObject();
            if (str(e, "org_code").equals(orgCode) && str(e, "user_id").equals(userId)) {
                return e;
            }
        }
        return null;
    }

    /** the organization, refusing a user who is not its member */
    private JsonObject memberOrg(String orgCode, JsonObject user) throws StubServer.Refused {
        JsonObject org = org(orgCode);
        if (null == org) {
            throw new StubServer.Refused(404, 202001, "organization not found");
        }
        if (null == employee(orgCode, str(user, "user_id"))) {
            throw new StubServer.Refused(403, STATUS_NOT_MEMBER, "not a member of the organization");
        }
        return org;
    }

    /**
     * A department of the organization as a node (id, name, path of ids, path of names); the
     * organization's own code names its root, the organization itself. Null for an unknown id.
     */
    private JsonObject departmentNode(JsonObject org, String id) {
        if (str(org, "org_code").equals(id)) {
            JsonObject root = new JsonObject();
            root.addProperty("id", id);
            root.addProperty("org_code", id);
            root.addProperty("name", str(org, "name"));
            root.addProperty("path", str(org, "path"));
            root.addProperty("full_name_path", "/" + str(org, "name") + "/");
            return root;
        }
        for (JsonElement department : departments) {
            JsonObject d = department.getAsJsonObject();
            if (str(d, "org_code").equals(str(org, "org_code")) && str(d, "id").equals(id)) {
                return d;
            }
        }
        return null;
    }

    /** the department's node and what lies directly below it: its departments and its employees, each placed in it */
    private JsonObject departmentContent(JsonObject org, JsonObject node) {
        JsonObject department = node.deepCopy();
        department.remove("members");
        JsonArray children = new JsonArray();
        for (JsonElement child : departments) {
            JsonObject c = child.getAsJsonObject();
            if (str(c, "org_code").equals(str(org, "org_code")) && str(c, "path").equals(str(node, "path") + str(c, "id") + "/")) {
                JsonObject copy = c.deepCopy();
                copy.remove("members");
                children.add(copy);
            }
        }
        JsonArray staff = new JsonArray();
        JsonArray members = node.has("members") ? node.getAsJsonArray("members") : new JsonArray();
        for (JsonElement member : members) {
            JsonObject m = member.getAsJsonObject();
            JsonObject employee = employee(str(org, "org_code"), str(m, "user_id"));
            if (null == employee) {
                continue;
            }
            JsonObject position = new JsonObject();
            position.addProperty("org_code", str(org, "org_code"));
            position.addProperty("path", str(node, "path"));
            position.addProperty("full_name_path", str(node, "full_name_path"));
            position.addProperty("job_title", str(m, "job_title"));
            JsonArray positions = new JsonArray();
            positions.add(position);
            JsonObject copy = employee.deepCopy();
            copy.add("positions", positions);
            staff.add(copy);
        }
        JsonObject result = new JsonObject();
        result.add("department", department);
        result.add("departments", children);
        result.add("employees", staff);
        return result;
    }

    private static JsonObject publicOrg(JsonObject org) {
        JsonObject copy = org.deepCopy();
        copy.remove("settings");
        copy.remove("admins");
        return copy;
    }

    private void on(StubServer server) {
        server.on("GET", "/organizations/{org}/settings", request -> {
            JsonObject org = memberOrg(request.param("org"), request.requireUser());
            return StubServer.Reply.ok(org.has("settings") ? org.get("settings") : new JsonObject());
        });
        server.on("GET", "/organizations/{org}/departments/{id}", request -> {
            JsonObject org = memberOrg(request.param("org"), request.requireUser());
            JsonObject node = departmentNode(org, request.param("id"));
            if (null == node) {
                return StubServer.Reply.error(STATUS_DEPARTMENT_NOT_FOUND, "department not found").httpStatus(404);
            }
            return StubServer.Reply.ok(departmentContent(org, node));
        });
        server.on("GET", "/organizations/{org}/employees/{user}", request -> {
            memberOrg(request.param("org"), request.requireUser());
            JsonObject employee = employee(request.param("org"), request.param("user"));
            if (null == employee) {
                return StubServer.Reply.error(StubServer.STATUS_USER_NOT_FOUND, "employee not found");
            }
            return StubServer.Reply.ok(employee);
        });
        server.on("GET", "/organizations/{org}/employees", request -> {
            memberOrg(request.param("org"), request.requireUser());
            // no query (or an empty one): all of the organization's employees
            String query = request.query("query");
            String q = null == query ? "" : query.trim().toLowerCase(Locale.ROOT);
            JsonArray found = new JsonArray();
            for (JsonElement employee : employees) {
                JsonObject e = employee.getAsJsonObject();
                if (str(e, "org_code").equals(request.param("org")) && (q.isEmpty() || str(e, "name").toLowerCase(Locale.ROOT).contains(q)
                        || str(e, "pinyin").contains(q) || str(e, "username").contains(q))) {
                    found.add(e);
                }
            }
            return StubServer.Reply.ok(found);
        });
        server.on("GET", "/employees", request -> {
            JsonObject user = request.requireUser();
            String field = request.query("field");
            String values = request.query("values");
            if (null == field || null == values) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "field and values are required");
            }
            // the app names fields as its model does (otherPhone); the records as the server does (other_phone)
            String key = field.replaceAll("([A-Z])", "_$1").toLowerCase(Locale.ROOT);
            List<String> wanted = Arrays.asList(values.split(","));
            JsonArray found = new JsonArray();
            for (JsonElement employee : employees) {
                JsonObject e = employee.getAsJsonObject();
                boolean shared = null != employee(str(e, "org_code"), str(user, "user_id"));
                if (shared && !str(e, key).isEmpty() && wanted.contains(str(e, key))) {
                    found.add(e);
                }
            }
            return StubServer.Reply.ok(found);
        });
        server.on("GET", "/users/{id}/organizations", request -> {
            JsonObject user = request.requireUser();
            if (!str(user, "user_id").equals(request.param("id"))) {
                return StubServer.Reply.error(403, "only the user's own organizations").httpStatus(403);
            }
            JsonArray orgs = new JsonArray();
            JsonArray emps = new JsonArray();
            for (JsonElement employee : employees) {
                JsonObject e = employee.getAsJsonObject();
                if (str(e, "user_id").equals(request.param("id"))) {
                    emps.add(e);
                    orgs.add(publicOrg(org(str(e, "org_code"))));
                }
            }
            JsonObject result = new JsonObject();
            result.add("organizations", orgs);
            result.add("employees", emps);
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/users/{id}/admin-organizations", request -> {
            JsonObject user = request.requireUser();
            JsonArray codes = new JsonArray();
            for (JsonElement org : organizations) {
                JsonObject o = org.getAsJsonObject();
                if (o.getAsJsonArray("admins").contains(user.get("user_id"))) {
                    codes.add(str(o, "org_code"));
                }
            }
            return StubServer.Reply.ok(codes);
        });
        server.on("GET", "/apps/{id}", request -> {
            JsonObject user = request.requireUser();
            for (JsonElement app : apps) {
                JsonObject a = app.getAsJsonObject();
                if (str(a, "app_id").equals(request.param("id"))) {
                    memberOrg(str(a, "org_id"), user);
                    return StubServer.Reply.ok(a);
                }
            }
            return StubServer.Reply.error(STATUS_APP_NOT_FOUND, "app not found");
        });
    }
}
