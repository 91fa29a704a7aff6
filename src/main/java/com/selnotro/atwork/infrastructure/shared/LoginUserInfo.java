/*
 * Keeps the login session and the login user's settings in one SharedPreferences file.
 * setLoginToken and setLoginUserBasic write the session, and isLogin holds only while both an
 * access token and a user id are stored. Per-user settings live under keys that userKey prefixes
 * with the current user id, so clear leaves them in place and the same user finds them again at
 * the next login. Three public fields live only in memory and are reset by clear.
 */
package com.selnotro.atwork.infrastructure.shared;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils;

/**
 * The session of the login user, kept in SharedPreferences: the token the server issued at login,
 * the user's basic data, and the settings that belong to this login. clear ends the session.
 */
public class LoginUserInfo {

    static final String SP_NAME = "login_user_info";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_REFRESH_TOKEN = "refresh_token";
    private static final String KEY_CLIENT_ID = "client_id";
    private static final String KEY_TOKEN_DOMAIN_ID = "token_domain_id";
    private static final String KEY_ISSUED_TIME = "issued_time";
    private static final String KEY_EXPIRE_TIME = "expire_time";
    private static final String KEY_SECRET = "login_secret";
    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_DOMAIN_ID = "domain_id";
    private static final String KEY_REAL_USERNAME = "login_real_username";
    private static final String KEY_USERNAME = "username";
    private static final String KEY_NAME = "name";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_SIGNATURE = "signature";
    private static final String KEY_EMAIL_EWS_URI = "email_ews_uri";
    private static final String KEY_ORGANIZATION_SYNC = "organization_sync_status";

    /**
     * Also public itself, so callers reach the same object either through this field or through
     * getInstance.
     */
    public static final LoginUserInfo sInstance = new LoginUserInfo();

    /** when the code lock last showed, -1 for not yet */
    public long mLastCodeLockTime = -1L;

    /**
     * In memory only; clear sets it back to false.
     */
    public boolean mIsInitOpenCodeLock = false;

    /** true while the offline messages are being pulled */
    public boolean isOfflinePulling = false;

    public static LoginUserInfo getInstance() {
        return sInstance;
    }

    private SharedPreferences sp(Context context) {
        return PreferencesUtils.get(context, SP_NAME);
    }

    /**
     * Every string read goes through here, so a missing key reads as "" instead of null, and
     * callers test it with TextUtils.isEmpty.
     */
    private String get(Context context, String key) {
        return sp(context).getString(key, "");
    }

    /** a setting of the login user: its key carries the user id */
    private String userKey(Context context, String key) {
        // Example: user id "u1" and key "vpn_should_open" give "u1_vpn_should_open". The prefix is
        // read on each call, so the key always follows the user stored at that moment.
        return getLoginUserId(context) + "_" + key;
    }

    // ---- the session

    public boolean isLogin(Context context) {
        // Both values are removed by clear, so after it this returns false until a new token and
        // user id are saved.
        return !TextUtils.isEmpty(getLoginUserAccessToken(context)) && !TextUtils.isEmpty(getLoginUserId(context));
    }

    public void setLoginToken(Context context, LoginToken token) {
        // The token's client id is also written as the user id, so isLogin can be true before
        // setLoginUserBasic runs; that call then overwrites the user id. The token's domain id
        // goes under its own key, apart from the user's domain id.
        sp(context).edit()
                .putString(KEY_ACCESS_TOKEN, token.mAccessToken)
                .putString(KEY_REFRESH_TOKEN, token.mRefreshToken)
                .putString(KEY_CLIENT_ID, token.mClientId)
                .putString(KEY_TOKEN_DOMAIN_ID, token.mDomainId)
                .putLong(KEY_ISSUED_TIME, token.mIssuedTime)
                .putLong(KEY_EXPIRE_TIME, token.mExpireTime)
                .putString(KEY_USER_ID, token.mClientId)
                .apply();
    }

    /**
     * Rebuilds the token from the stored values: strings fall back to "" and both times to -1, so
     * a token that was never saved shows as an empty access token with -1 times.
     */
    public LoginToken getLoginToken(Context context) {
        SharedPreferences sp = sp(context);
        LoginToken token = new LoginToken();
        token.mAccessToken = sp.getString(KEY_ACCESS_TOKEN, "");
        token.mRefreshToken = sp.getString(KEY_REFRESH_TOKEN, "");
        token.mClientId = sp.getString(KEY_CLIENT_ID, "");
        token.mDomainId = sp.getString(KEY_TOKEN_DOMAIN_ID, "");
        token.mIssuedTime = sp.getLong(KEY_ISSUED_TIME, -1);
        token.mExpireTime = sp.getLong(KEY_EXPIRE_TIME, -1);
        return token;
    }

    public String getLoginUserAccessToken(Context context) {
        return get(context, KEY_ACCESS_TOKEN);
    }

    /** the password of the login, which the VPN signs in with */
    public void setLoginSecret(Context context, String secret) {
        sp(context).edit().putString(KEY_SECRET, secret).apply();
    }

    public String getLoginSecret(Context context) {
        return get(context, KEY_SECRET);
    }

    public void setLoginUserBasic(Context context, String userId, String domainId, String loginRealUsername,
                                  String username, String name, String avatar, String signature) {
        // All basic fields are chained into one editor, so they are written together by one apply.
        SharedPreferences.Editor editor = sp(context).edit()
                .putString(KEY_USER_ID, userId)
                .putString(KEY_DOMAIN_ID, domainId)
                .putString(KEY_USERNAME, username)
                .putString(KEY_NAME, name)
                .putString(KEY_AVATAR, avatar)
                .putString(KEY_SIGNATURE, signature);
        // When no real username is given, the key is not touched, so a value saved at an earlier
        // call stays.
        if (null != loginRealUsername) {
            editor.putString(KEY_REAL_USERNAME, loginRealUsername);
        }
        editor.apply();
    }

    /**
     * Reads through the getters, so mLoginRealUsername already carries the username fallback, and
     * the password field is filled from the login secret.
     */
    public LoginUserBasic getLoginUserBasic(Context context) {
        LoginUserBasic basic = new LoginUserBasic();
        basic.mUserId = getLoginUserId(context);
        basic.mDomainId = getLoginUserDomainId(context);
        basic.mLoginRealUsername = getLoginUserRealUserName(context);
        basic.mUsername = getLoginUserUserName(context);
        basic.mName = getLoginUserName(context);
        basic.mAvatar = getLoginUserAvatar(context);
        basic.mSignature = get(context, KEY_SIGNATURE);
        basic.password = getLoginSecret(context);
        return basic;
    }

    public String getLoginUserId(Context context) {
        return get(context, KEY_USER_ID);
    }

    public String getLoginUserDomainId(Context context) {
        return get(context, KEY_DOMAIN_ID);
    }

    public String getLoginUserUserName(Context context) {
        return get(context, KEY_USERNAME);
    }

    /** the name the user typed at login; the username when none was kept */
    public String getLoginUserRealUserName(Context context) {
        String realUsername = get(context, KEY_REAL_USERNAME);
        // Example: nothing kept under the real-username key and username "u1001" give "u1001".
        return TextUtils.isEmpty(realUsername) ? getLoginUserUserName(context) : realUsername;
    }

    public String getLoginUserName(Context context) {
        return get(context, KEY_NAME);
    }

    public String getLoginUserAvatar(Context context) {
        return get(context, KEY_AVATAR);
    }

    public void setLoginUserEmailEwsUri(Context context, String uri) {
        sp(context).edit().putString(KEY_EMAIL_EWS_URI, uri).apply();
    }

    public String getLoginUserEmailEwsUri(Context context) {
        return get(context, KEY_EMAIL_EWS_URI);
    }

    public void setOrganizationSyncStatus(Context context, boolean finished) {
        // Keyed by userKey, so each user on the device has a flag of their own, and clear does not
        // remove it.
        sp(context).edit().putBoolean(userKey(context, KEY_ORGANIZATION_SYNC), finished).apply();
    }

    public boolean isOrganizationSyncStatus(Context context) {
        return sp(context).getBoolean(userKey(context, KEY_ORGANIZATION_SYNC), false);
    }

    /** ends the session: the token, the secret and the user's data go; the user's settings stay */
    public void clear(Context context) {
        // Only the session keys are listed; the organization sync status and every other userKey
        // setting stay in the file.
        sp(context).edit()
                .remove(KEY_ACCESS_TOKEN).remove(KEY_REFRESH_TOKEN).remove(KEY_CLIENT_ID)
                .remove(KEY_TOKEN_DOMAIN_ID).remove(KEY_ISSUED_TIME).remove(KEY_EXPIRE_TIME)
                .remove(KEY_SECRET).remove(KEY_USER_ID).remove(KEY_DOMAIN_ID).remove(KEY_REAL_USERNAME)
                .remove(KEY_USERNAME).remove(KEY_NAME).remove(KEY_AVATAR).remove(KEY_SIGNATURE)
                .remove(KEY_EMAIL_EWS_URI)
                .apply();
        // The in-memory marks are reset too, so the next login starts with no code-lock time and
        // no pull in progress.
        mLastCodeLockTime = -1L;
        mIsInitOpenCodeLock = false;
        isOfflinePulling = false;
    }

    // ---- settings of the login user

    public boolean getVpnShouldOpen(Context context) {
        // Defaults to false for a user who never saved it.
        return sp(context).getBoolean(userKey(context, "vpn_should_open"), false);
    }

    public void setVpnShouldOpen(Context context, boolean open) {
        sp(context).edit().putBoolean(userKey(context, "vpn_should_open"), open).apply();
    }

    public boolean getCalendarRedDotShow(Context context) {
        return sp(context).getBoolean(userKey(context, "calendar_red_dot_show"), false);
    }

    public void setCalendarRedDotShow(Context context, boolean show) {
        sp(context).edit().putBoolean(userKey(context, "calendar_red_dot_show"), show).apply();
    }

    public long getCalendarRedDotTime(Context context) {
        return sp(context).getLong(userKey(context, "calendar_red_dot_time"), 0L);
    }

    public void setCalendarRedDotTime(Context context, long time) {
        sp(context).edit().putLong(userKey(context, "calendar_red_dot_time"), time).apply();
    }

    public long getCalendarClearRedDotTime(Context context) {
        return sp(context).getLong(userKey(context, "calendar_clear_red_dot_time"), 0L);
    }

    public void setCalendarClearRedDotTime(Context context, long time) {
        sp(context).edit().putLong(userKey(context, "calendar_clear_red_dot_time"), time).apply();
    }

    /** true until the default calendar was checked once */
    public boolean getCheckDefaultCalendar(Context context) {
        // Unlike the other flags this one defaults to true, so a user with nothing saved is
        // treated as still needing the check.
        return sp(context).getBoolean(userKey(context, "check_default_calendar"), true);
    }

    public void setCheckDefaultCalendar(Context context, boolean check) {
        sp(context).edit().putBoolean(userKey(context, "check_default_calendar"), check).apply();
    }

    public boolean getStopPollingEmail(Context context) {
        return sp(context).getBoolean(userKey(context, "stop_polling_email"), false);
    }

    public void setStopPollingEmail(Context context, boolean stop) {
        sp(context).edit().putBoolean(userKey(context, "stop_polling_email"), stop).apply();
    }

    public long getMailLastAuthErrorTime(Context context) {
        // -1 stands for no auth error recorded for this user.
        return sp(context).getLong(userKey(context, "mail_last_auth_error_time"), -1L);
    }

    public void setMailLastAuthErrorTime(Context context, long time) {
        sp(context).edit().putLong(userKey(context, "mail_last_auth_error_time"), time).apply();
    }

    public int getMailAuthErrorCheckTimes(Context context) {
        // Starts at 0 for a user with nothing saved; the caller keeps the count and saves it back
        // through the setter.
        return sp(context).getInt(userKey(context, "mail_auth_error_check_times"), 0);
    }

    public void setMailAuthErrorCheckTimes(Context context, int times) {
        sp(context).edit().putInt(userKey(context, "mail_auth_error_check_times"), times).apply();
    }

    public String getDocSearchHistory(Context context) {
        // The whole history is kept as a single string, "" when empty; its format is up to the
        // caller.
        return sp(context).getString(userKey(context, "doc_search_history"), "");
    }

    public void setDocSearchHistory(Context context, String history) {
        sp(context).edit().putString(userKey(context, "doc_search_history"), history).apply();
    }

    public boolean getWeChatConversationSettings(Context context, String chatIdentifier) {
        // The chat identifier becomes part of the key: user "u1" and chat "c9" read
        // "u1_wechat_conversation_c9", false when unset.
        return sp(context).getBoolean(userKey(context, "wechat_conversation_" + chatIdentifier), false);
    }

    public void setWeChatConversationSettings(Context context, String chatIdentifier, boolean open) {
        sp(context).edit().putBoolean(userKey(context, "wechat_conversation_" + chatIdentifier), open).apply();
    }
}
