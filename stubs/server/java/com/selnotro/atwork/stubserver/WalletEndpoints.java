/*
 * Keeps all wallet state in plain in-memory maps guarded by this object's monitor: handlers and
 * the test helpers lock it before touching that state, and accounts are made on first look with a
 * fixed starting balance. The static secureCode reads from whichever instance register created
 * last. Expiry is only checked when an envelope is grabbed or viewed or expireDue runs, and
 * passDay fakes elapsed time by moving createdAt back.
 */
package com.selnotro.atwork.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The wallet endpoints of the server stand-in: each user's account (balance in cents, bound
 * mobile, pay password), mobile secure codes and the captcha keys that verify them, and red
 * envelopes, whose shares are fixed when given and add up to the money taken from the giver.
 *
 * JSON: an account {user_id, domain_id, fortunes, mobile, bind, password_set}; an envelope
 * {transaction_id, from, from_domain_id, to, to_type, envelop_type ("RANDOM" or "EQUIVALENT"),
 * remark, amount, count, expired, grabbed_list: [{user_id, domain_id, username, amount, grab_time,
 * optimum}]}. Secure codes are not sent anywhere: {@link #secureCode} hands them to the tests.
 * The giver hears of each grab (a NOTICE message, operation RED_ENVELOPE, envelop_ops GRAB) and of an
 * expired envelope's money given back (operation RED_ENVELOPE_ROLLBACK) through the message store.
 */
public final class WalletEndpoints {

    static final int STATUS_MISSING_FIELD = 201001;
    static final int STATUS_MONEY_NOT_ENOUGH = 207005;
    static final int STATUS_PAY_PWD_WRONG = 207006;
    static final int STATUS_PAY_PWD_NOT_SET = 207007;
    static final int STATUS_PAY_PWD_FORMAT = 207008;
    static final int STATUS_SECURE_CODE_WRONG = 207010;
    static final int STATUS_CAPTCHA_KEY_INVALID = 207011;
    static final int STATUS_MOBILE_MISMATCH = 207012;
    static final int STATUS_ENVELOPE_SHARES = 207020;
    static final int STATUS_NOT_EXIST = 207040;
    static final int STATUS_NOT_RECEIVER = 207041;
    static final int STATUS_SELF_GRABBED = 207042;
    static final int STATUS_SNAPPED_UP = 207043;

    /** red envelopes expire a day after they are given */
    static final long ENVELOPE_LIFE_MS = 24L * 3600 * 1000;

    private static final long SEED_FORTUNES = 100000;

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> accounts = new HashMap<>();
    private final Map<String, String> passwords = new HashMap<>();
    /** user id + mobile -> secure code */
    private final Map<String, String> secureCodes = new HashMap<>();
    /** captcha key -> {user_id, mobile} */
    private final Map<String, String[]> captchaKeys = new HashMap<>();
    private final Map<String, Envelope> envelopes = new LinkedHashMap<>();

    private static final class Envelope {
        JsonObject info;
        List<Long> shares = new ArrayList<>();
        JsonArray grabbed = new JsonArray();
        long createdAt;
        boolean refunded;
    }

    private static WalletEndpoints instance;
    private StubServer server;

    static WalletEndpoints register(StubServer server) {
        WalletEndpoints endpoints = new WalletEndpoints();
        instance = endpoints;
        endpoints.server = server;
        server.on("GET", "/wallet/account", request -> StubServer.Reply.ok(endpoints.account(request.requireUser())));
        server.on("POST", "/wallet/mobile/secure-codes", endpoints::sendSecureCode);
        server.on("POST", "/wallet/mobile/secure-codes/verification", endpoints::verifySecureCode);
        server.on("POST", "/wallet/mobile", endpoints::modifyMobile);
        server.on("POST", "/wallet/password", endpoints::modifyPassword);
        server.on("POST", "/wallet/password/forced", endpoints::forcedSetPassword);
        server.on("POST", "/wallet/red-envelopes", endpoints::giveEnvelope);
        server.on("POST", "/wallet/red-envelopes/discussions", endpoints::giveDiscussionEnvelopes);
        server.on("POST", "/wallet/red-envelopes/{id}/grab", endpoints::grab);
        server.on("GET", "/wallet/red-envelopes/{id}", endpoints::detail);
        server.on("POST", "/wallet/transactions", endpoints::makeTransaction);
        return endpoints;
    }

    /** a day passes for the envelope: it is given back at the next look at it */
    public static void passDay(StubServer server, String transactionId) {
        synchronized (server.wallet) {
            server.wallet.envelopes.get(transactionId).createdAt -= ENVELOPE_LIFE_MS + 1;
        }
    }

    /** gives back what is left of every expired envelope (once each) */
    synchronized void expireDue() {
        for (Envelope envelope : envelopes.values()) {
            expired(envelope);
        }
    }

    /** a wallet notice about the envelope for its giver, into the message store */
    private void notice(Envelope envelope, String operation, JsonObject body) {
        JsonObject info = envelope.info;
        String giver = info.get("from").getAsString();
        body.addProperty("operation", operation);
        body.addProperty("envelop_id", info.get("transaction_id").getAsString());
        body.addProperty("transaction_user_id", giver);
        body.addProperty("transaction_domain_id", info.get("from_domain_id").getAsString());
        body.addProperty("conversation_id", info.get("to").getAsString());
        body.addProperty("conversation_type", info.get("to_type").getAsString());
        JsonObject message = new JsonObject();
        message.addProperty("delivery_id", UUID.randomUUID().toString());
        message.addProperty("from", "WALLET");
        message.addProperty("from_domain", info.get("from_domain_id").getAsString());
        message.addProperty("to", giver);
        message.addProperty("to_type", "USER");
        message.addProperty("to_domain", info.get("from_domain_id").getAsString());
        message.addProperty("body_type", "NOTICE");
        message.add("body", body);
        server.messages.deliver(message);
    }

    /** turns the domain's wallet (its "asset" setting) on or off, as the domain's administrator does */
    public static void setAssetEnabled(StubServer server, boolean enabled) {
        server.seed.getAsJsonObject("domain_settings").addProperty("asset", enabled);
    }

    /** the last secure code sent to a user's mobile (what the SMS would carry), for the tests */
    public static String secureCode(String userId, String mobile) {
        synchronized (instance) {
            return instance.secureCodes.get(userId + "/" + mobile);
        }
    }

    private synchronized JsonObject account(JsonObject user) {
        String userId = user.get("user_id").getAsString();
        JsonObject account = accounts.computeIfAbsent(userId, id -> {
            JsonObject created = new JsonObject();
            created.addProperty("fortunes", SEED_FORTUNES);
            return created;
        });
        account.addProperty("user_id", userId);
        account.addProperty("domain_id", user.get("domain_id").getAsString());
        account.addProperty("bind", account.has("mobile"));
        account.addProperty("password_set", passwords.containsKey(userId));
        return account;
    }

    private long fortunes(JsonObject user) {
        return account(user).get("fortunes").getAsLong();
    }

    private void addFortunes(String userId, long amount) {
        JsonObject account = accounts.get(userId);
        account.addProperty("fortunes", account.get("fortunes").getAsLong() + amount);
    }

    private static String required(JsonObject body, String name) throws StubServer.Refused {
        JsonElement value = body.get(name);
        if (null == value || value.isJsonNull() || value.getAsString().isEmpty()) {
            throw new StubServer.Refused(200, STATUS_MISSING_FIELD, name + " missing");
        }
        return value.getAsString();
    }

    private static String userId(JsonObject user) {
        return user.get("user_id").getAsString();
    }

    private void checkPayPassword(JsonObject user, String password) throws StubServer.Refused {
        String set = passwords.get(userId(user));
        if (null == set) {
            throw new StubServer.Refused(200, STATUS_PAY_PWD_NOT_SET, "pay password not set");
        }
        if (!set.equals(password)) {
            throw new StubServer.Refused(200, STATUS_PAY_PWD_WRONG, "pay password wrong");
        }
    }

    private static void checkPasswordFormat(String password) throws StubServer.Refused {
        if (!password.matches("\\d{6}")) {
            throw new StubServer.Refused(200, STATUS_PAY_PWD_FORMAT, "pay password must be 6 digits");
        }
    }

    private synchronized StubServer.Reply sendSecureCode(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        String mobile = required(request.json(), "mobile");
        String code = String.format("%06d", random.nextInt(1000000));
        secureCodes.put(userId(user) + "/" + mobile, code);
        return StubServer.Reply.ok(new JsonObject());
    }

    private synchronized StubServer.Reply verifySecureCode(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        String mobile = required(body, "mobile");
        String code = required(body, "code");
        if (!code.equals(secureCodes.get(userId(user) + "/" + mobile))) {
            return StubServer.Reply.error(STATUS_SECURE_CODE_WRONG, "secure code wrong");
        }
        secureCodes.remove(userId(user) + "/" + mobile);
        String captchaKey = UUID.randomUUID().toString();
        captchaKeys.put(captchaKey, new String[]{userId(user), mobile});
        JsonObject result = new JsonObject();
        result.addProperty("captcha_key", captchaKey);
        return StubServer.Reply.ok(result);
    }

    /** the mobile a captcha key verified for this user; the key is spent */
    private String spendCaptchaKey(JsonObject user, String captchaKey) throws StubServer.Refused {
        String[] verified = captchaKeys.remove(captchaKey);
        if (null == verified || !verified[0].equals(userId(user))) {
            throw new StubServer.Refused(200, STATUS_CAPTCHA_KEY_INVALID, "captcha key invalid");
        }
        return verified[1];
    }

    private synchronized StubServer.Reply modifyMobile(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        checkPayPassword(user, required(body, "password"));
        String mobile = spendCaptchaKey(user, required(body, "captcha_key"));
        account(user).addProperty("mobile", mobile);
        return StubServer.Reply.ok(account(user));
    }

    private synchronized StubServer.Reply modifyPassword(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        checkPayPassword(user, required(body, "password"));
        String newPassword = required(body, "new_password");
        checkPasswordFormat(newPassword);
        passwords.put(userId(user), newPassword);
        return StubServer.Reply.ok(null);
    }

    /** sets the pay password on a verified mobile: binds it first, or must be the bound one */
    private synchronized StubServer.Reply forcedSetPassword(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        String newPassword = required(body, "new_password");
        checkPasswordFormat(newPassword);
        String mobile = spendCaptchaKey(user, required(body, "captcha_key"));
        JsonObject account = account(user);
        if (account.has("mobile") && !account.get("mobile").getAsString().equals(mobile)) {
            return StubServer.Reply.error(STATUS_MOBILE_MISMATCH, "not the bound mobile");
        }
        account.addProperty("mobile", mobile);
        passwords.put(userId(user), newPassword);
        return StubServer.Reply.ok(null);
    }

    /** takes the money from the giver and fixes the shares; answers the new envelope */
    private Envelope give(JsonObject user, JsonObject body, String to, String toDomainId, String toType) throws StubServer.Refused {
        String rule = required(body, "envelop_type");
        long total = body.has("total_money") ? body.get("total_money").getAsLong() : 0;
        int count = body.has("total_num") ? body.get("total_num").getAsInt() : 0;
        if (0 >= count || total < count || ("USER".equals(toType) && 1 != count)) {
            throw new StubServer.Refused(200, STATUS_ENVELOPE_SHARES, "each share needs at least 0.01");
        }
        Envelope envelope = new Envelope();
        long left = total;
        for (int i = count; i > 0; i--) {
            long share;
            if (1 == i) {
                share = left;
            } else if ("EQUIVALENT".equals(rule)) {
                share = total / count;
            } else {
                // at least 1 cent for each share still to come, at most twice the mean of what is left
                long max = Math.min(left - (i - 1), 2 * left / i);
                share = 1 + (long) (random.nextDouble() * Math.max(0, max - 1));
            }
            envelope.shares.add(share);
            left -= share;
        }
        JsonObject info = new JsonObject();
        info.addProperty("transaction_id", UUID.randomUUID().toString());
        info.addProperty("from", userId(user));
        info.addProperty("from_domain_id", user.get("domain_id").getAsString());
        info.addProperty("to", to);
        info.addProperty("to_domain_id", toDomainId);
        info.addProperty("to_type", toType);
        info.addProperty("envelop_type", rule);
        info.addProperty("remark", body.has("remark") ? body.get("remark").getAsString() : "");
        info.addProperty("amount", total);
        info.addProperty("count", count);
        envelope.info = info;
        envelope.createdAt = System.currentTimeMillis();
        envelopes.put(info.get("transaction_id").getAsString(), envelope);
        addFortunes(userId(user), -total);
        return envelope;
    }

    private void checkPayment(JsonObject user, JsonObject body, long total) throws StubServer.Refused {
        checkPayPassword(user, required(body, "password"));
        if (fortunes(user) < total) {
            throw new StubServer.Refused(200, STATUS_MONEY_NOT_ENOUGH, "money not enough");
        }
    }

    private synchronized StubServer.Reply giveEnvelope(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        String to = required(body, "to");
        String toType = required(body, "to_type");
        checkPayment(user, body, body.has("total_money") ? body.get("total_money").getAsLong() : 0);
        Envelope envelope = give(user, body, to, body.has("to_domain_id") ? body.get("to_domain_id").getAsString() : null, toType);
        JsonObject result = new JsonObject();
        result.addProperty("transaction_id", envelope.info.get("transaction_id").getAsString());
        return StubServer.Reply.ok(result);
    }

    private synchronized StubServer.Reply giveDiscussionEnvelopes(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        JsonArray receivers = body.has("receivers") ? body.getAsJsonArray("receivers") : new JsonArray();
        if (0 == receivers.size()) {
            return StubServer.Reply.error(STATUS_MISSING_FIELD, "receivers missing");
        }
        long each = body.has("total_money") ? body.get("total_money").getAsLong() : 0;
        checkPayment(user, body, each * receivers.size());
        JsonArray results = new JsonArray();
        for (JsonElement element : receivers) {
            JsonObject receiver = element.getAsJsonObject();
            String to = required(receiver, "to");
            String domainId = receiver.has("domain_id") ? receiver.get("domain_id").getAsString() : null;
            Envelope envelope = give(user, body, to, domainId, "DISCUSSION");
            JsonObject result = new JsonObject();
            result.add("receiver", receiver);
            result.addProperty("transaction_id", envelope.info.get("transaction_id").getAsString());
            results.add(result);
        }
        return StubServer.Reply.ok(results);
    }

    /** an expired envelope gives what is left back to its giver, once */
    private boolean expired(Envelope envelope) {
        boolean expired = System.currentTimeMillis() - envelope.createdAt > ENVELOPE_LIFE_MS;
        if (expired && !envelope.refunded) {
            envelope.refunded = true;
            long left = 0;
            for (int i = envelope.grabbed.size(); i < envelope.shares.size(); i++) {
                left += envelope.shares.get(i);
            }
            addFortunes(envelope.info.get("from").getAsString(), left);
            JsonObject body = new JsonObject();
            body.addProperty("transaction_amount", left);
            body.addProperty("transaction_remark", String.format("Red envelope expired: %d.%02d returned", left / 100, left % 100));
            notice(envelope, "RED_ENVELOPE_ROLLBACK", body);
        }
        return expired;
    }

    private synchronized StubServer.Reply grab(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        Envelope envelope = envelopes.get(request.param("id"));
        if (null == envelope || expired(envelope)) {
            return StubServer.Reply.error(STATUS_NOT_EXIST, "red envelope not exist");
        }
        String me = userId(user);
        if ("USER".equals(envelope.info.get("to_type").getAsString()) && !me.equals(envelope.info.get("to").getAsString())) {
            return StubServer.Reply.error(STATUS_NOT_RECEIVER, "not the receiver").httpStatus(403);
        }
        for (JsonElement grabbed : envelope.grabbed) {
            if (me.equals(grabbed.getAsJsonObject().get("user_id").getAsString())) {
                return StubServer.Reply.error(STATUS_SELF_GRABBED, "grabbed already");
            }
        }
        if (envelope.grabbed.size() >= envelope.shares.size()) {
            return StubServer.Reply.error(STATUS_SNAPPED_UP, "snapped up");
        }
        long amount = envelope.shares.get(envelope.grabbed.size());
        account(user);
        addFortunes(me, amount);
        JsonObject grabbed = new JsonObject();
        grabbed.addProperty("user_id", me);
        grabbed.addProperty("domain_id", user.get("domain_id").getAsString());
        grabbed.addProperty("username", user.get("name").getAsString());
        grabbed.addProperty("amount", amount);
        grabbed.addProperty("grab_time", System.currentTimeMillis());
        envelope.grabbed.add(grabbed);
        JsonObject body = new JsonObject();
        body.addProperty("envelop_ops", "GRAB");
        body.addProperty("envelop_operator_id", me);
        body.addProperty("envelop_operator_domain", user.get("domain_id").getAsString());
        body.addProperty("last_envelop", envelope.grabbed.size() == envelope.shares.size());
        notice(envelope, "RED_ENVELOPE", body);
        return StubServer.Reply.ok(grabbed);
    }

    private synchronized StubServer.Reply detail(StubServer.Request request) throws StubServer.Refused {
        request.requireUser();
        Envelope envelope = envelopes.get(request.param("id"));
        if (null == envelope) {
            return StubServer.Reply.error(STATUS_NOT_EXIST, "red envelope not exist");
        }
        JsonObject result = envelope.info.deepCopy();
        result.addProperty("expired", expired(envelope));
        JsonArray grabbedList = envelope.grabbed.deepCopy();
        if (envelope.grabbed.size() == envelope.shares.size() && 1 < envelope.shares.size()) {
            // the best hand: the first of the largest shares
            int best = 0;
            for (int i = 1; i < grabbedList.size(); i++) {
                if (envelope.shares.get(i) > envelope.shares.get(best)) {
                    best = i;
                }
            }
            grabbedList.get(best).getAsJsonObject().addProperty("optimum", true);
        }
        result.add("grabbed_list", grabbedList);
        return StubServer.Reply.ok(result);
    }

    /** a light app's payment in the wallet's coin: the payer's password and balance are checked */
    private synchronized StubServer.Reply makeTransaction(StubServer.Request request) throws StubServer.Refused {
        JsonObject user = request.requireUser();
        JsonObject body = request.json();
        long amount = body.has("amount") ? body.get("amount").getAsLong() : 0;
        if (0 >= amount) {
            return StubServer.Reply.error(STATUS_MISSING_FIELD, "amount missing");
        }
        checkPayment(user, body, amount);
        addFortunes(userId(user), -amount);
        JsonObject result = new JsonObject();
        result.addProperty("transaction_id", UUID.randomUUID().toString());
        result.addProperty("amount", amount);
        result.addProperty("fortunes", fortunes(user));
        return StubServer.Reply.ok(result);
    }
}
