package com.selnotro.atwork.api.sdk.users;

import android.content.Context;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.users.requestJson.FeedbackDialogStatusRequest;
import com.selnotro.atwork.api.sdk.users.requestJson.QueryDialogStatusInfoRequest;
import com.selnotro.atwork.api.sdk.users.responseJson.QueryFriendApplicationsResponse;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

/** Blocking requests about the login user: friend applications, notice dialogs, meetings. */
public class UserSyncNetService {

    private static final UserSyncNetService sInstance = new UserSyncNetService();

    public static UserSyncNetService getInstance() {
        return sInstance;
    }

    /** told when the user's conversation setting (e.g. syncing a chat to WeChat) was saved */
    public interface OnUserConversationsListener extends NetWorkFailListener {
        void onSetConversationsSuccess();
    }

    private String token(Context context) {
        return LoginUserInfo.getInstance().getLoginUserAccessToken(context);
    }

    /** GET users/{id}/friend-applications: the friend applications of the login user */
    public HttpResult queryFriendApplications(Context context) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "users/"
                + LoginUserInfo.getInstance().getLoginUserId(context) + "/friend-applications?access_token=" + token(context);
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        if (httpResult.isNetSuccess()) {
            QueryFriendApplicationsResponse response = NetGsonHelper.fromNetJson(httpResult.result, QueryFriendApplicationsResponse.class);
            if (null != response) {
                httpResult.result(response);
            }
        }
        return httpResult;
    }

    /** POST dialogs/status: the notice dialog to show the user now, if any (answer in "data") */
    public HttpResult queryDialogStatusInfo(Context context, QueryDialogStatusInfoRequest request) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "dialogs/status?access_token=" + token(context);
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request));
    }

    /** POST dialogs/feedback: the user has seen (answered) the dialog */
    public HttpResult feedbackDialogStatus(Context context, FeedbackDialogStatusRequest request) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "dialogs/feedback?access_token=" + token(context);
        return HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request));
    }

    /** GET discussions/{id}/meeting-status: the meeting going on in the discussion (answer in "data") */
    public HttpResult queryMeetingStatusInfo(Context context, String discussionId) {
        String url = UrlConstantManager.getInstance().getApiUrl() + "discussions/"
                + HttpURLConnectionComponent.encode(discussionId) + "/meeting-status?access_token=" + token(context);
        return HttpURLConnectionComponent.getInstance().getHttp(url);
    }
}
