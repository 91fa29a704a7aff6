package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registration and organizations: secure codes sent to a phone (kept in an outbox the
 * tests read, as a phone would get the SMS), the code check, the account's registration (a phone
 * that has an account logs into it), users by id, and company search, member counts, join
 * applications and creation.
 */
public class CoreEndpoints {

    /** the body's status of a wrong or expired secure code */
    public static final int STATUS_SECURE_CODE_WRONG = 201021;
    /** the body's status of a code asked again before its frozen seconds passed */
    public static final int STATUS_SECURE_CODE_FROZEN = 201022;
    /** the body's status of creating a company whose name exists */
    public static final int STATUS_ORG_EXISTS = 202001;

    private static final SecureRandom RANDOM = new SecureRandom();

    static final class SentCode {
        final String code;
        final long sentAt;
        final long expireAt;
        final long frozenUntil;

        SentCode(String code, long sentAt, long expireAt, long frozenUntil) {
            this.code = code;
            this.sentAt = sentAt;
            this.expireAt = expireAt;
            this.frozenUntil = frozenUntil;
        }
    }

    /** phone -> the last code sent to it */
    static final Map<StubServer, Map<String, SentCode>> OUTBOX = new ConcurrentHashMap<>();
    /** pin code -> phone it was issued for */
    static final Map<StubServer, Map<String, String>> PINS = new ConcurrentHashMap<>();
    /** organizations and applications of each server */
    static final Map<StubServer, List<JsonObject>> ORGS = new ConcurrentHashMap<>();
    static final Map<StubServer, List<JsonObject>> APPLICATIONS = new ConcurrentHashMap<>();

    /** the code last sent to the phone (what its SMS says), or null */
    public static String sentCode(StubServer server, String phone) {
        SentCode sent = OUTBOX.getOrDefault(server, new ConcurrentHashMap<>()).get(phone);
        return null == sent ? null : sent.code;
    }

    /** whether an account with this username exists */
    public static boolean hasUser(StubServer server, String username) {
        return null != server.userByName(username);
    }

    /** the account of the phone: the one registered with it, else the employee's whose mobile it is; null: none */
    private static JsonObject account(StubServer server, String phone) {
        for (JsonElement employee : null == server.userByName(phone) && null != server.org ? server.org.employees : new JsonArray()) {
            if (employee.getAsJsonObject().has("mobile") && phone.equals(employee.getAsJsonObject().get("mobile").getAsString())) {
                return server.users.get(employee.getAsJsonObject().get("user_id").getAsString());
            }
        }
        return server.userByName(phone);
    }

    public static List<JsonObject> applications(StubServer server) {
        return APPLICATIONS.getOrDefault(server, new ArrayList<>());
    }

    public static List<JsonObject> organizations(StubServer server) {
        return ORGS.getOrDefault(server, new ArrayList<>());
    }

    static void register(StubServer server) {
        Map<String, SentCode> outbox = new ConcurrentHashMap<>();
        Map<String, String> pins = new ConcurrentHashMap<>();
        List<JsonObject> orgs = new ArrayList<>();
        List<JsonObject> applications = new ArrayList<>();
        OUTBOX.put(server, outbox);
        PINS.put(server, pins);
        ORGS.put(server, orgs);
        APPLICATIONS.put(server, applications);
        JsonObject demoOrg = new JsonObject();
        demoOrg.addProperty("id", "org-demo");
        demoOrg.addProperty("org_code", "org-demo");
        demoOrg.addProperty("name", "Demo Company");
        demoOrg.addProperty("owner_name", "Demo User");
        demoOrg.addProperty("owner", "u-demo-0001");
        demoOrg.addProperty("employee_count", 1);
        orgs.add(demoOrg);

        server.on("POST", "/secure-codes", request -> {
            JsonObject body = request.json();
            String phone = request.bodyString("recipient");
            if (null == phone || phone.isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "recipient is required");
            }
            long now = System.currentTimeMillis();
            SentCode last = outbox.get(phone);
            if (null != last && now < last.frozenUntil) {
                return StubServer.Reply.error(STATUS_SECURE_CODE_FROZEN, "a code was sent just now");
            }
            int bit = body.has("bit") ? Math.max(4, Math.min(8, body.get("bit").getAsInt())) : 6;
            StringBuilder code = new StringBuilder();
            for (int i = 0; i < bit; i++) {
                code.append(RANDOM.nextInt(10));
            }
            long survival = body.has("survival_seconds") ? body.get("survival_seconds").getAsLong() : 300;
            long frozen = body.has("frozen_seconds") ? body.get("frozen_seconds").getAsLong() : 60;
            outbox.put(phone, new SentCode(code.toString(), now, now + survival * 1000, now + frozen * 1000));
            return StubServer.Reply.ok(null);
        });

        server.on("POST", "/users/pre-registry", request -> {
            String phone = request.bodyString("username");
            String code = request.bodyString("secure_code");
            if (null == phone || null == code) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "username and secure_code are required");
            }
            SentCode sent = outbox.get(phone);
            if (null == sent || !sent.code.equals(code) || System.currentTimeMillis() > sent.expireAt) {
                return StubServer.Reply.error(STATUS_SECURE_CODE_WRONG, "secure code wrong");
            }
            outbox.remove(phone);
            String pin = UUID.randomUUID().toString();
            pins.put(pin, phone);
            JsonObject users = new JsonObject();
            JsonObject existing = account(server, phone);
            users.addProperty("user_id", null == existing ? "" : existing.get("user_id").getAsString());
            users.addProperty("username", phone);
            JsonObject result = new JsonObject();
            result.addProperty("pin_code", pin);
            result.add("users", users);
            return StubServer.Reply.ok(result);
        });

        server.on("POST", "/users/registry", request -> {
            String pin = request.bodyString("pin_code");
            String username = request.bodyString("username");
            String password = request.bodyString("password");
            if (null == pin || null == username || null == password) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "pin_code, username and password are required");
            }
            if (!username.equals(pins.get(pin))) {
                return StubServer.Reply.error(STATUS_SECURE_CODE_WRONG, "pin code wrong");
            }
            pins.remove(pin);
            // the phone's account logs in (the code proved the phone) with the password set anew (an empty one, skipped,
            // keeps its password); a new phone registers (with no password if it skipped it)
            JsonObject user = account(server, username);
            if (null != user) {
                if (!password.isEmpty()) {
                    user.addProperty("password", password);
                }
            } else {
                user = new JsonObject();
                user.addProperty("user_id", "u-" + UUID.randomUUID());
                user.addProperty("domain_id", server.seed.get("domain_id").getAsString());
                user.addProperty("username", username);
                if (!password.isEmpty()) {
                    user.addProperty("password", password);
                }
                String name = request.bodyString("name");
                user.addProperty("name", null == name || name.isEmpty() ? username : name);
                user.addProperty("phone", username);
                user.addProperty("avatar", "");
                user.addProperty("signature", "");
                server.users.put(user.get("user_id").getAsString(), user);
            }
            String userId = user.get("user_id").getAsString();
            String token = UUID.randomUUID().toString();
            server.tokens.put(token, userId);
            JsonObject result = new JsonObject();
            result.addProperty("access_token", token);
            result.addProperty("refresh_token", UUID.randomUUID().toString());
            result.addProperty("client_id", userId);
            result.addProperty("domain_id", user.get("domain_id").getAsString());
            result.addProperty("issued_time", System.currentTimeMillis());
            result.addProperty("expire_time", System.currentTimeMillis() + 7L * 24 * 3600 * 1000);
            return StubServer.Reply.ok(result);
        });

        server.on("GET", "/users/{id}", request -> {
            request.requireUser();
            JsonObject user = server.users.get(request.param("id"));
            if (null == user) {
                return StubServer.Reply.error(StubServer.STATUS_USER_NOT_FOUND, "user not found");
            }
            return StubServer.Reply.ok(StubServer.publicUser(user));
        });

        server.on("POST", "/organizations/search", request -> {
            request.requireUser();
            String query = request.bodyString("query");
            if (null == query || query.trim().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "query is required");
            }
            JsonArray found = new JsonArray();
            synchronized (orgs) {
                for (JsonObject org : orgs) {
                    if (org.get("name").getAsString().contains(query.trim())) {
                        found.add(org);
                    }
                }
            }
            return StubServer.Reply.ok(found);
        });

        server.on("POST", "/organizations/counts", request -> {
            request.requireUser();
            JsonObject org = find(orgs, request.bodyString("id"));
            if (null == org) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "organization not found");
            }
            JsonObject result = new JsonObject();
            result.addProperty("employee_count", org.get("employee_count").getAsString());
            result.addProperty("rec_fetch", false);
            return StubServer.Reply.ok(result);
        });

        server.on("POST", "/organizations/applications", request -> {
            JsonObject user = request.requireUser();
            JsonObject org = find(orgs, request.bodyString("companyCode"));
            if (null == org) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "companyCode names no organization");
            }
            JsonObject application = request.json();
            application.addProperty("user_id", user.get("user_id").getAsString());
            application.addProperty("approved", "false");
            synchronized (applications) {
                applications.add(application);
            }
            JsonObject result = new JsonObject();
            result.addProperty("approved", "false");
            return StubServer.Reply.ok(result);
        });

        server.on("POST", "/organizations", request -> {
            JsonObject user = request.requireUser();
            String name = request.bodyString("name");
            if (null == name || name.trim().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "name is required");
            }
            synchronized (orgs) {
                for (JsonObject org : orgs) {
                    if (org.get("name").getAsString().equals(name.trim())) {
                        return StubServer.Reply.error(STATUS_ORG_EXISTS, "organization exists");
                    }
                }
                JsonObject org = new JsonObject();
                String code = "org-" + UUID.randomUUID();
                org.addProperty("id", code);
                org.addProperty("org_code", code);
                org.addProperty("name", name.trim());
                org.addProperty("owner", user.get("user_id").getAsString());
                org.addProperty("owner_name", user.get("name").getAsString());
                org.addProperty("employee_count", 1);
                orgs.add(org);
                return StubServer.Reply.ok(org);
            }
        });

        registerLightAppAuth(server);
    }

    /** user id -> the user token light apps are given; ticket -> user id, each ticket once */
    static final Map<StubServer, Map<String, String>> USER_TOKENS = new ConcurrentHashMap<>();
    static final Map<StubServer, Map<String, String>> TICKETS = new ConcurrentHashMap<>();

    /** the user a ticket was issued for, taking the ticket (a second call gives null) */
    public static String redeemTicket(StubServer server, String ticket) {
        return TICKETS.getOrDefault(server, new ConcurrentHashMap<>()).remove(ticket);
    }

    /** the login user's token for light apps (the same on every call) and one-off tickets */
    private static void registerLightAppAuth(StubServer server) {
        Map<String, String> userTokens = new ConcurrentHashMap<>();
        Map<String, String> tickets = new ConcurrentHashMap<>();
        USER_TOKENS.put(server, userTokens);
        TICKETS.put(server, tickets);
        server.on("GET", "/user/user-token", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            JsonObject result = new JsonObject();
            result.addProperty("user_token", userTokens.computeIfAbsent(userId, id -> "ut-" + UUID.randomUUID()));
            return StubServer.Reply.ok(result);
        });
        server.on("GET", "/user/ticket", request -> {
            String userId = request.requireUser().get("user_id").getAsString();
            String ticket = "tk-" + UUID.randomUUID();
            tickets.put(ticket, userId);
            JsonObject result = new JsonObject();
            result.addProperty("user_ticket", ticket);
            return StubServer.Reply.ok(result);
        });
    }

    private static JsonObject find(List<JsonObject> orgs, String idOrCode) {
        if (null == idOrCode) {
            return null;
        }
        synchronized (orgs) {
            for (JsonObject org : orgs) {
                if (idOrCode.equals(org.get("id").getAsString()) || idOrCode.equals(org.get("org_code").getAsString())) {
                    return org;
                }
            }
        }
        return null;
    }
}
