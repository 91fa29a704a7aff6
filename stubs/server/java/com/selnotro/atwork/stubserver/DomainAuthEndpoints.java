package com.selnotro.atwork.stubserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Domain auth of light apps on the server stand-in. Each user gets an RSA key pair: GET
 * /users/{id}/device-public-key -> {secret: the public key, base64 X.509} (the token's user only,
 * else 403). POST /domain-auth {device_id, access_key, timestamp, nonce, signature, signature_algo}:
 * signature is the hex of the public-key encryption of HMAC-SHA1(user id + device id,
 * SHA1(secret, nonce, timestamp sorted and joined)) as hex text, for the access key's secret (the
 * known keys: {@link #ACCESS_KEYS}). The server checks it (unknown access key 201301, signature not
 * matching 201302, missing field 201001) and answers {timestamp, nonce, signature}: its own nonce and
 * time, and the private-key encryption of the raw HMAC-SHA1(same key, the received HMAC text, its nonce
 * and time sorted and joined), in hex.
 */
public final class DomainAuthEndpoints {

    static final int STATUS_ACCESS_KEY_UNKNOWN = 201301;
    static final int STATUS_SIGNATURE_WRONG = 201302;

    /** access key -> secret of the light apps the stand-in knows */
    static final Map<String, String> ACCESS_KEYS = new HashMap<>();

    static {
        ACCESS_KEYS.put("lightapp-demo", "lightapp-demo-secret");
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, KeyPair> keyPairs = new HashMap<>();

    static void register(StubServer server) {
        DomainAuthEndpoints endpoints = new DomainAuthEndpoints();
        server.on("GET", "/users/{id}/device-public-key", request -> {
            JsonObject user = request.requireUser();
            if (!user.get("user_id").getAsString().equals(request.param("id"))) {
                throw new StubServer.Refused(403, 403, "another user's key");
            }
            JsonObject result = new JsonObject();
            result.addProperty("secret", Base64.getEncoder().encodeToString(endpoints.keyPair(request.param("id")).getPublic().getEncoded()));
            return StubServer.Reply.ok(result);
        });
        server.on("POST", "/domain-auth", request -> endpoints.auth(request.requireUser(), request.json()));
    }

    private synchronized KeyPair keyPair(String userId) throws Exception {
        KeyPair keyPair = keyPairs.get(userId);
        if (null == keyPair) {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            keyPair = generator.genKeyPair();
            keyPairs.put(userId, keyPair);
        }
        return keyPair;
    }

    private StubServer.Reply auth(JsonObject user, JsonObject body) throws Exception {
        for (String key : new String[]{"device_id", "access_key", "timestamp", "nonce", "signature"}) {
            JsonElement value = body.get(key);
            if (null == value || value.isJsonNull() || value.getAsString().isEmpty()) {
                return StubServer.Reply.error(StubServer.STATUS_MISSING_FIELD, key + " is required");
            }
        }
        String secret = ACCESS_KEYS.get(body.get("access_key").getAsString());
        if (null == secret) {
            return StubServer.Reply.error(STATUS_ACCESS_KEY_UNKNOWN, "unknown access key");
        }
        String userId = user.get("user_id").getAsString();
        String hmacKey = userId + body.get("device_id").getAsString();
        KeyPair keyPair = keyPair(userId);

        String expected = hex(hmacSha1(hmacKey, sortedJoined(secret, body.get("nonce").getAsString(), body.get("timestamp").getAsString(), true)));
        String received;
        try {
            received = new String(rsa(Cipher.DECRYPT_MODE, keyPair.getPrivate(), unhex(body.get("signature").getAsString())), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return StubServer.Reply.error(STATUS_SIGNATURE_WRONG, "signature unreadable");
        }
        if (!expected.equals(received)) {
            return StubServer.Reply.error(STATUS_SIGNATURE_WRONG, "signature wrong");
        }

        String nonce = String.format("%06d", random.nextInt(1000000));
        long timestamp = System.currentTimeMillis();
        byte[] answer = hmacSha1(hmacKey, sortedJoined(received, nonce, String.valueOf(timestamp), false));
        JsonObject result = new JsonObject();
        result.addProperty("timestamp", timestamp);
        result.addProperty("nonce", nonce);
        result.addProperty("signature", hex(rsa(Cipher.ENCRYPT_MODE, keyPair.getPrivate(), answer)));
        result.addProperty("signature_algo", "HMAC-SHA1");
        return StubServer.Reply.ok(result);
    }

    /** the three sorted and joined; sha1Hex: the joined text's SHA-1 in hex instead (the client's own signature) */
    private static String sortedJoined(String a, String b, String c, boolean sha1Hex) throws Exception {
        String[] parts = {a, b, c};
        Arrays.sort(parts);
        String joined = parts[0] + parts[1] + parts[2];
        return sha1Hex ? hex(MessageDigest.getInstance("SHA-1").digest(joined.getBytes(StandardCharsets.UTF_8))) : joined;
    }

    private static byte[] hmacSha1(String key, String text) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA1"));
        return mac.doFinal(text.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] rsa(int mode, java.security.Key key, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static String hex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (byte b : bytes) {
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }

    private static byte[] unhex(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
