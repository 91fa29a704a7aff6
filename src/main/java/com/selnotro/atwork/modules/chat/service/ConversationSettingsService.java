/*
 * Sends one conversation setting at a time to the server on a worker thread and reports the answer
 * on the main thread, either to a plain network listener or, through an adapter, to a
 * conversations listener. The JSON body carries the session's type and domain plus a settings
 * object that holds the single key. Local copies live in one preferences file per login user,
 * under keys of the form identifier_key. setSetting itself writes nothing there, so callers store
 * what the server accepted through keep.
 */
package com.selnotro.atwork.modules.chat.service;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.JsonObject;
import com.selnotro.atwork.api.sdk.BaseCallBackNetWorkListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.UserSyncNetService;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/**
 * The login user's settings of one conversation (a chat with a user or a discussion): kept at the
 * top of the list, notifications shielded, translated, watermarked, only the owner adds members.
 * A setting is saved on the server (POST users/{id}/conversations/{participant id}) and kept on the
 * phone once the server took it.
 */
public class ConversationSettingsService {

    /**
     * Setting keys: each is sent as a field name inside the request's settings object and, joined
     * to the session identifier, is used as a local preference key.
     */
    public static final String TOP = "top";
    public static final String SHIELD = "shield";
    public static final String TRANSLATION = "translation";
    public static final String TRANSLATION_LANGUAGE = "translation_language";
    public static final String WECHAT_SYNC = "wechat_sync";
    public static final String WATERMARK = "watermark";
    public static final String OWNER_ONLY_ADD = "owner_only_add";

    private static final ConversationSettingsService sInstance = new ConversationSettingsService();

    public static ConversationSettingsService getInstance() {
        return sInstance;
    }

    /** Saves a setting on the server; the listener hears on the main thread. */
    public void setSetting(Context context, Session session, String key, Object value, BaseCallBackNetWorkListener listener) {
        // The application context is captured instead of the caller's, so the worker task does not
        // hold on to a screen.
        Context app = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            HttpResult httpResult = post(app, session, key, value);
            BaseApplicationLike.runOnMainThread(() -> {
                if (httpResult.isRequestSuccess()) {
                    listener.onSuccess();
                } else {
                    listener.networkFail(httpResult.statusCode, httpResult.error);
                }
            });
        });
    }

    /**
     * Adapts a conversations listener, passing success and failure straight through with the same
     * code and message.
     */
    public void setSetting(Context context, Session session, String key, Object value, UserSyncNetService.OnUserConversationsListener listener) {
        setSetting(context, session, key, value, new BaseCallBackNetWorkListener() {
            @Override
            public void onSuccess() {
                listener.onSetConversationsSuccess();
            }

            @Override
            public void networkFail(int errorCode, String errorMsg) {
                listener.networkFail(errorCode, errorMsg);
            }
        });
    }

    private HttpResult post(Context context, Session session, String key, Object value) {
        // The identifier is URL-encoded because it forms a path segment; for login user u1 and
        // identifier g1 the url is the api url plus users/u1/conversations/g1 and the access token
        // query.
        String url = UrlConstantManager.getInstance().getApiUrl() + "users/" + LoginUserInfo.getInstance().getLoginUserId(context)
                + "/conversations/" + HttpURLConnectionComponent.encode(session.identifier)
                + "?access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        JsonObject body = new JsonObject();
        body.addProperty("type", session.type.toString().toLowerCase());
        body.addProperty("domain_id", session.mDomainId);
        JsonObject settings = new JsonObject();
        // Booleans go out as JSON true or false, every other value as its string form (3 becomes
        // "3"), and null as JSON null.
        if (value instanceof Boolean) {
            settings.addProperty(key, (Boolean) value);
        } else {
            settings.addProperty(key, null == value ? null : value.toString());
        }
        body.add("settings", settings);
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, body.toString());
        // The reply body is parsed only when the network call itself succeeded, before the result
        // goes back to setSetting.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, BasicResponseJSON.class));
        }
        return httpResult;
    }

    /**
     * Each login user has a separate file, so switching accounts never mixes their conversation
     * settings.
     */
    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences("conversation_settings_" + LoginUserInfo.getInstance().getLoginUserId(context), Context.MODE_PRIVATE);
    }

    /** a setting as kept on the phone */
    public boolean isOn(Context context, String identifier, String key) {
        // Reads identifier_key, for example g1_top for TOP, and gives false when nothing was kept.
        return sp(context).getBoolean(identifier + "_" + key, false);
    }

    public String getValue(Context context, String identifier, String key) {
        // Null when no string was kept under that key.
        return sp(context).getString(identifier + "_" + key, null);
    }

    /** keeps a setting the server took */
    public void keep(Context context, String identifier, String key, boolean on) {
        // apply writes to disk asynchronously, but isOn sees the new value at once.
        sp(context).edit().putBoolean(identifier + "_" + key, on).apply();
    }

    public void keep(Context context, String identifier, String key, String value) {
        sp(context).edit().putString(identifier + "_" + key, value).apply();
    }
}
