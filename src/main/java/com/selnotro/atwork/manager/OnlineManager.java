/*
 * Each call sends one POST on AsyncTaskThreadPool, with the user ids in a JSON body and the access
 * token formatted into the online-status URL. The reply is parsed into OnlineResponseJson on the
 * worker thread. The list or the failure is handed to the listener through a Handler bound to the
 * main looper. The singleton keeps no state between calls beyond that handler.
 */
package com.selnotro.atwork.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Asks the server which of some users are online; the answer comes on the main thread. */
public class OnlineManager {

    private static final OnlineManager sInstance = new OnlineManager();

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public static OnlineManager getInstance() {
        return sInstance;
    }

    /**
     * Gson fills mOnlineIds from the "result" key, so it stays null when the reply has no such
     * key.
     */
    private static class OnlineResponseJson extends BasicResponseJSON {
        @SerializedName("result")
        List<String> mOnlineIds;
    }

    public void checkOnlineList(Context context, List<String> userIds, UserAsyncNetService.OnUserOnlineListener listener) {
        // An empty list is answered at once on the calling thread, and no request is sent.
        if (ListUtil.isEmpty(userIds)) {
            listener.onOnlineList(new ArrayList<>());
            return;
        }
        // The copy is taken so that later changes the caller makes to userIds cannot reach the
        // body built on the worker thread.
        List<String> ids = new ArrayList<>(userIds);
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            Map<String, Object> body = new HashMap<>();
            body.put("user_ids", ids);
            String url = String.format(UrlConstantManager.getInstance().getUsersOnlineStatusUrl(),
                    LoginUserInfo.getInstance().getLoginUserAccessToken(appContext));
            HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, new Gson().toJson(body));
            // On a network failure nothing is parsed, and response stays null.
            OnlineResponseJson response = result.isNetSuccess() ? NetGsonHelper.fromNetJson(result.result, OnlineResponseJson.class) : null;
            result.result(response);
            mMainHandler.post(() -> {
                // The listener gets the list only when the request succeeded and the reply parsed;
                // every other case goes to networkFail with the status code and error.
                if (result.isRequestSuccess() && null != response) {
                    // A missing result list becomes an empty list, so the listener never receives
                    // null here.
                    listener.onOnlineList(null == response.mOnlineIds ? Collections.emptyList() : response.mOnlineIds);
                } else {
                    listener.networkFail(result.statusCode, result.error);
                }
            });
        });
    }
}
