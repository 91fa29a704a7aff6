/*
 * Builds favorite-sync requests for the logged-in user and runs them synchronously. Each method
 * reads the access token and user id from LoginUserInfo and fills a URL template from
 * UrlConstantManager with String.format. It then sends a GET or POST through
 * HttpURLConnectionComponent and returns that HttpResult as is. The caller waits for the reply, so
 * FavoritesAsyncNetService calls these methods from background tasks.
 */
package com.selnotro.atwork.api.sdk.favorite;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteSyncNetService {

    private static final FavoriteSyncNetService sInstance = new FavoriteSyncNetService();

    public static FavoriteSyncNetService getInstance() {
        return sInstance;
    }

    public HttpResult getFavoriteUsage(Context context) {

        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The arguments fill the template's placeholders in order, user id first and token last,
        // so the template's placeholders must follow that sequence.
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoriteUsage(), userId, token);

        return HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
    }

    public HttpResult getFavoriteTagsRemote(Context context) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoritesTagsUrl(), userId, token);

        return HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
    }

    public HttpResult getFavoritesRemote(Context context, int offset, int limit, long ts) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // Paging and sync values sit between user id and token: offset, limit, then the timestamp
        // ts, matching the placeholder order of the favorites URL.
        String requestUrl = String.format(UrlConstantManager.getInstance().getFavoritesUrl(), userId, offset, limit,
            ts, token);

        return HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
    }

    public HttpResult postFavoritesRemote(Context context, String favoriteParams) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The favorite parameters go out unchanged as the POST body; only user id and token go
        // into the URL.
        String requestUrl = String.format(UrlConstantManager.getInstance().postFavoritesUrl(), userId, token);

        return HttpURLConnectionComponent.getInstance().postHttp(requestUrl, favoriteParams);
    }

    public HttpResult modifyFavoriteRemote(Context context, String favoriteId, String modifyParams) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        // The favorite id sits in the URL between user id and token, and the changes travel in the
        // POST body.
        String requestUrl = String.format(UrlConstantManager.getInstance().modifyFavoritesUrl(), userId,
            favoriteId, token);

        return HttpURLConnectionComponent.getInstance().postHttp(requestUrl, modifyParams);
    }

    public HttpResult deleteFavoriteRemote(Context context, List<String> favoriteIds) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(context);
        String userId = LoginUserInfo.getInstance().getLoginUserId(context);
        String requestUrl = String.format(UrlConstantManager.getInstance().deleteFavoritesUrl(), userId, token);

        // Sends the ids as a JSON body such as {"favorites_ids":["a","b"]}; if put throws, the
        // error is printed and the POST still goes out with the empty object {}.
        JSONObject object = new JSONObject();
        try {
            object.put("favorites_ids", new JSONArray(favoriteIds));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return HttpURLConnectionComponent.getInstance().postHttp(requestUrl, object.toString());
    }
}
