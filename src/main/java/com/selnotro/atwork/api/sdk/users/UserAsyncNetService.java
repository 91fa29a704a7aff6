/*
 * Builds user query URLs from the API base, the login user's access token and the given
 * parameters, and runs them as GETs. The three sync queries block the calling thread and share
 * queryUser, which attaches a parsed UserResponseJson to the HttpResult only when the call
 * succeeded and the body parsed. getCustomizationInfo runs its GET on a pool thread, stores the
 * favorites white-list flag, and then reports to the listener on the main thread. The singleton
 * holds no state.
 */
package com.selnotro.atwork.api.sdk.users;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.responseJson.GetCustomizationsResponse;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.FavoriteShareInfo;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/** The users of the server: the login user, and a user by id. */
public class UserAsyncNetService {

    /**
     * Created once at class load; the class has no fields, so this single instance only gives
     * callers one access point.
     */
    private static final UserAsyncNetService sInstance = new UserAsyncNetService();

    public static UserAsyncNetService getInstance() {
        return sInstance;
    }

    public interface OnQueryUserListener extends NetWorkFailListener {
        void onSuccess(User user);
    }

    public interface OnUserOnlineListener extends NetWorkFailListener {
        void onOnlineList(List<String> users);
    }

    /** The answer of a user query: the user in "result". */
    public static class UserResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        public User mUser;
    }

    /** GET user: the login user, by the access token. */
    public HttpResult queryLoginUserSync(Context context) {
        // Blocks the calling thread until queryUser returns.
        String url = UrlConstantManager.getInstance().getApiUrl() + "user?access_token="
                + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        return queryUser(url);
    }

    /** GET users/{id}: a user of the domain. */
    public HttpResult queryUserSync(Context context, String userId, String domainId) {
        // userId and domainId are concatenated as given, unlike the username below, so callers
        // must pass values that are already URL-safe.
        String url = UrlConstantManager.getInstance().getApiUrl() + "users/" + userId + "?domain_id=" + domainId
                + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        return queryUser(url);
    }

    /** GET users?username=: the user of the domain with that username. */
    public HttpResult queryUserByUsernameSync(Context context, String username, String domainId) {
        // Uri.encode escapes the username, e.g. "a b" becomes "a%20b", so a space or an & in a
        // username cannot split the query string.
        String url = UrlConstantManager.getInstance().getApiUrl() + "users?username=" + android.net.Uri.encode(username)
                + "&domain_id=" + domainId + "&access_token=" + LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        return queryUser(url);
    }

    /**
     * When the call fails or the body does not parse, no response object is attached and the raw
     * text stays in result, where NetworkHttpResultErrorHandler can still read status and message
     * from it.
     */
    private static HttpResult queryUser(String url) {
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (httpResult.isNetSuccess()) {
            UserResponseJson response = NetGsonHelper.fromNetJson(httpResult.result, UserResponseJson.class);
            if (null != response) {
                httpResult.result(response);
            }
        }
        return httpResult;
    }

    public interface OnGetCustomizationListener extends NetWorkFailListener {
        void onSuccess(GetCustomizationsResponse.Result result);
    }

    /**
     * GET users/{id}/customizations: the login user's white lists. Whether favorites have no space
     * limit is kept in FavoriteShareInfo; the listener (may be null) hears of it on the main thread.
     */
    public void getCustomizationInfo(Context context, OnGetCustomizationListener listener) {
        // The application context is captured so the background task does not hold on to the
        // context the caller passed in.
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = UrlConstantManager.getInstance().getApiUrl() + "users/"
                    + LoginUserInfo.getInstance().getLoginUserId(appContext) + "/customizations?access_token="
                    + LoginUserInfo.getInstance().getLoginUserAccessToken(appContext);
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
            // response is null either when the network call failed or when the body did not parse;
            // both lead to the failure branch below.
            GetCustomizationsResponse response = httpResult.isNetSuccess()
                    ? NetGsonHelper.fromNetJson(httpResult.result, GetCustomizationsResponse.class) : null;
            // The flag is saved only on a full success; on any failure the previously stored value
            // stays unchanged.
            if (null != response && response.isSuccess() && null != response.getResult()) {
                FavoriteShareInfo.getInstance().setFavWhiteList(appContext, response.getResult().isFavoriteWhiteList());
            }
            // With no listener, the work ends here, after the flag has been saved.
            if (null == listener) {
                return;
            }
            BaseApplicationLike.runOnMainThread(() -> {
                if (null != response && response.isSuccess() && null != response.getResult()) {
                    listener.onSuccess(response.getResult());
                } else {
                    // Uses the parsed body's status and message when there is one, else the
                    // HttpResult's statusCode and error; unlike NetworkHttpResultErrorHandler, a
                    // network error is not mapped to NET_ERROR_CODE.
                    listener.networkFail(null != response ? response.status : httpResult.statusCode, null != response ? response.message : httpResult.error);
                }
            });
        });
    }
}
