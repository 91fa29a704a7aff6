package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The robot (voice assistant) on the server stand-in: the domain's instructions (seed
 * stubserver/robot.json), what the user says ("key", a "{...}" part takes any value) and the route
 * it runs ("instruction"). GET /robots/instructions?updated&skip&limit -> {total_count, records:
 * the instructions changed after "updated" (ms), oldest change first, a page of them, deletes: the
 * ids removed after it}; GET /users?username=&domain_id= -> the user with that username (unknown:
 * 201003). The domain's voice assistant is off in the seed's domain settings until
 * setVoiceAssistant turns it on.
 */
public final class RobotEndpoints {

    private final Map<String, JsonObject> instructions = new LinkedHashMap<>();
    /** id -> time of removal */
    private final Map<String, Long> removed = new LinkedHashMap<>();

    private RobotEndpoints() {
    }

    static RobotEndpoints register(StubServer server) {
        RobotEndpoints e = new RobotEndpoints();
        JsonObject seed = JsonParser.parseReader(new InputStreamReader(
                RobotEndpoints.class.getResourceAsStream("/stubserver/robot.json"), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement element : seed.getAsJsonArray("instructions")) {
            JsonObject instruction = element.getAsJsonObject();
            instruction.addProperty("updated", 1L);
            e.instructions.put(instruction.get("id").getAsString(), instruction);
        }
        server.on("GET", "/robots/instructions", request -> {
            request.requireUser();
            return StubServer.Reply.ok(e.changes(parse(request.query("updated"), 0), (int) parse(request.query("skip"), 0),
                    (int) parse(request.query("limit"), 20)));
        });
        server.on("GET", "/users", request -> {
            request.requireUser();
            String username = request.query("username");
            if (null == username) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "username is required");
            }
            JsonObject user = server.userByName(username);
            if (null == user) {
                return StubServer.Reply.error(StubServer.STATUS_USER_NOT_FOUND, "user not found");
            }
            return StubServer.Reply.ok(StubServer.publicUser(user));
        });
        return e;
    }

    private synchronized JsonObject changes(long updatedAfter, int skip, int limit) {
        List<JsonObject> changed = new ArrayList<>();
        for (JsonObject instruction : instructions.values()) {
            if (instruction.get("updated").getAsLong() > updatedAfter) {
                changed.add(instruction);
            }
        }
        changed.sort((a, b) -> Long.compare(a.get("updated").getAsLong(), b.get("updated").getAsLong()));
        JsonArray records = new JsonArray();
        for (int i = skip; i < changed.size() && i < skip + limit; i++) {
            records.add(changed.get(i).deepCopy());
        }
        JsonArray deletes = new JsonArray();
        removed.forEach((id, time) -> {
            if (time > updatedAfter) {
                deletes.add(id);
            }
        });
        JsonObject result = new JsonObject();
        result.addProperty("total_count", String.valueOf(changed.size()));
        result.add("records", records);
        result.add("deletes", deletes);
        return result;
    }

    /** the domain turns its voice assistant on or off (domain setting voice_assistant) */
    public static void setVoiceAssistant(StubServer server, boolean on) {
        server.seed.getAsJsonObject("domain_settings").addProperty("voice_assistant", on);
    }

    /** the domain removes an instruction */
    public static void remove(StubServer server, String id) {
        RobotEndpoints e = server.robot;
        synchronized (e) {
            e.instructions.remove(id);
            e.removed.put(id, System.currentTimeMillis());
        }
    }

    private static long parse(String value, long otherwise) {
        try {
            return null == value ? otherwise : Long.parseLong(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
