package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Login devices on the server stand-in. Each login records its device (device_id,
 * device_platform of the login body). A user with device_auth on (stubserver/devices.json) may log
 * in only on authorized devices: on another one the login is refused with 201011 and
 * {user_id, device_id, mobile (masked)}; a code sent to the user's phone (kept for the tests, see
 * {@link #sentCode}) authorizes the device. Endpoints: GET /users/{id}/login-devices,
 * PUT /users/{id}/login-devices/{deviceId} {device_name}, DELETE /users/{id}/login-devices/{deviceId}
 * (the token's user only, else 403), POST /users/{id}/login-devices/{deviceId}/secure-codes,
 * POST /users/{id}/login-devices/{deviceId}/authorization {secure_code} (wrong code 201021).
 */
public final class DeviceEndpoints {

    static final int STATUS_DEVICE_NEED_AUTH = 201011;
    static final int STATUS_SECURE_CODE_WRONG = 201021;
    static final int STATUS_NOT_FOUND = 404;

    private final SecureRandom random = new SecureRandom();
    /** userId -> {device_auth, mobile, devices: [..]} */
    private final JsonObject users;
    /** userId + "/" + deviceId -> code sent */
    private final Map<String, String> codes = new HashMap<>();

    private DeviceEndpoints(JsonObject users) {
        this.users = users;
    }

    static DeviceEndpoints register(StubServer server) {
        DeviceEndpoints endpoints = new DeviceEndpoints(load());
        server.on("GET", "/users/{id}/login-devices", request -> {
            own(request);
            return StubServer.Reply.ok(endpoints.devices(request.param("id")));
        });
        server.on("PUT", "/users/{id}/login-devices/{deviceId}", request -> {
            own(request);
            String name = request.bodyString("device_name");
            if (null == name || name.trim().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "device_name is required");
            }
            JsonObject device = endpoints.device(request.param("id"), request.param("deviceId"));
            device.addProperty("device_name", name.trim());
            return StubServer.Reply.ok(device);
        });
        server.on("DELETE", "/users/{id}/login-devices/{deviceId}", request -> {
            own(request);
            JsonObject device = endpoints.device(request.param("id"), request.param("deviceId"));
            synchronized (endpoints) {
                endpoints.devices(request.param("id")).remove(device);
            }
            return StubServer.Reply.ok(null);
        });
        server.on("POST", "/users/{id}/login-devices/{deviceId}/secure-codes", request -> {
            String key = request.param("id") + "/" + request.param("deviceId");
            synchronized (endpoints) {
                if (!endpoints.settings(request.param("id")).has("mobile")) {
                    return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, "no mobile to send the code to");
                }
                endpoints.codes.put(key, String.format("%06d", endpoints.random.nextInt(1000000)));
            }
            return StubServer.Reply.ok(null);
        });
        server.on("POST", "/users/{id}/login-devices/{deviceId}/authorization", request -> {
            String key = request.param("id") + "/" + request.param("deviceId");
            String code = request.bodyString("secure_code");
            synchronized (endpoints) {
                if (null == code || !code.equals(endpoints.codes.get(key))) {
                    return StubServer.Reply.error(STATUS_SECURE_CODE_WRONG, "secure code wrong");
                }
                endpoints.codes.remove(key);
                endpoints.record(request.param("id"), request.param("deviceId"), null).addProperty("authorized", true);
            }
            return StubServer.Reply.ok(null);
        });
        return endpoints;
    }

    /** the code last sent to the phone of userId for deviceId, null if none */
    public static String sentCode(StubServer server, String userId, String deviceId) {
        synchronized (server.devices) {
            return server.devices.codes.get(userId + "/" + deviceId);
        }
    }

    /** the user's phone taken off the server: a device to authorize then has nowhere to get its code */
    public static void removeMobile(StubServer server, String userId) {
        synchronized (server.devices) {
            server.devices.settings(userId).remove("mobile");
        }
    }

    /** the devices the server keeps for a user (tests read them) */
    public static JsonArray devices(StubServer server, String userId) {
        synchronized (server.devices) {
            return server.devices.devices(userId).deepCopy();
        }
    }

    /**
     * Called at each login with the login body: records the device, or refuses the login (the
     * reply to send) when the user may log in only on authorized devices and this one isn't.
     */
    synchronized StubServer.Reply onLogin(JsonObject user, JsonObject body) {
        String userId = user.get("user_id").getAsString();
        String deviceId = body.has("device_id") && !body.get("device_id").isJsonNull() ? body.get("device_id").getAsString() : null;
        if (null == deviceId) {
            return null;
        }
        JsonObject settings = settings(userId);
        JsonObject device = find(userId, deviceId);
        boolean authorized = null != device && device.get("authorized").getAsBoolean();
        if (settings.has("device_auth") && settings.get("device_auth").getAsBoolean() && !authorized) {
            JsonObject result = new JsonObject();
            result.addProperty("user_id", userId);
            result.addProperty("device_id", deviceId);
            if (settings.has("mobile")) {
                String mobile = settings.get("mobile").getAsString();
                result.addProperty("mobile", mobile.substring(0, 3) + "****" + mobile.substring(mobile.length() - 4));
            }
            StubServer.Reply reply = StubServer.Reply.error(STATUS_DEVICE_NEED_AUTH, "device needs authorization");
            reply.body.add("result", result);
            return reply;
        }
        String platform = body.has("device_platform") ? body.get("device_platform").getAsString() : null;
        record(userId, deviceId, platform).addProperty("last_login_time", System.currentTimeMillis());
        return null;
    }

    private JsonObject record(String userId, String deviceId, String platform) {
        JsonObject device = find(userId, deviceId);
        if (null == device) {
            device = new JsonObject();
            device.addProperty("device_id", deviceId);
            device.addProperty("device_platform", platform);
            device.addProperty("last_login_time", 0L);
            device.addProperty("authorized", false);
            devices(userId).add(device);
        }
        return device;
    }

    private JsonObject find(String userId, String deviceId) {
        for (JsonElement element : devices(userId)) {
            if (deviceId.equals(element.getAsJsonObject().get("device_id").getAsString())) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private synchronized JsonObject device(String userId, String deviceId) throws StubServer.Refused {
        JsonObject device = find(userId, deviceId);
        if (null == device) {
            throw new StubServer.Refused(404, STATUS_NOT_FOUND, "no such device");
        }
        return device;
    }

    private JsonObject settings(String userId) {
        if (!users.has(userId)) {
            JsonObject settings = new JsonObject();
            settings.add("devices", new JsonArray());
            users.add(userId, settings);
        }
        return users.getAsJsonObject(userId);
    }

    private synchronized JsonArray devices(String userId) {
        return settings(userId).getAsJsonArray("devices");
    }

    private static void own(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        if (!user.get("user_id").getAsString().equals(request.param("id"))) {
            throw new StubServer.Refused(403, StubServer.STATUS_TOKEN_INVALID, "access token of another user");
        }
    }

    private static JsonObject load() {
        try (InputStream in = DeviceEndpoints.class.getResourceAsStream("/stubserver/devices.json")) {
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("users");
        } catch (Exception e) {
            throw new IllegalStateException("devices.json unreadable", e);
        }
    }
}
