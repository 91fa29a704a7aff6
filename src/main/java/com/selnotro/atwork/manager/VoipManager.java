package com.selnotro.atwork.manager;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;
import com.selnotro.atwork.api.sdk.voip.requestJson.MeetingCardRequestJson;
import com.selnotro.atwork.api.sdk.voip.responseJson.CreateOrQueryMeetingResponseJson;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.velbevan.threadGear.AsyncTaskThreadPool;

/** Voice and video meetings: the listeners of their steps, and the meeting card sent to a discussion. */
public class VoipManager {

    /** the meeting was created, or the one going on found */
    public interface OnCreateAndQueryVoipMeetingListener extends NetWorkFailListener {
        void onSuccess(CreateOrQueryMeetingResponseJson responseJson);
    }

    /** the token to join a meeting with */
    public interface OnGetJoinTokenListener extends NetWorkFailListener {
        void onSuccess(String token);
    }

    /** a meeting request was handled */
    public interface OnHandleVoipMeetingListener extends NetWorkFailListener {
        void onSuccess();
    }

    /**
     * POST meetings/cards: the server sends the meeting's card (its title, time, host, members and
     * url) to the discussion of the request; answered on the main thread.
     */
    public static void sendDiscussionCard(Context context, MeetingCardRequestJson requestJson, OnHandleVoipMeetingListener listener) {
        Context appContext = context.getApplicationContext();
        AsyncTaskThreadPool.getInstance().execute(() -> {
            String url = UrlConstantManager.getInstance().getApiUrl() + "meetings/cards?access_token="
                    + LoginUserInfo.getInstance().getLoginUserAccessToken(appContext);
            HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(requestJson));
            if (httpResult.isNetSuccess() && 0 == com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
                BaseApplicationLike.runOnMainThread(listener::onSuccess);
                return;
            }
            int errorCode = NetworkHttpResultErrorHandler.getErrorCode(httpResult);
            String errorMsg = NetworkHttpResultErrorHandler.getErrorMsg(httpResult);
            BaseApplicationLike.runOnMainThread(() -> listener.networkFail(errorCode, errorMsg));
        });
    }
}
