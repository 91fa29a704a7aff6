/*
 * Builds message requests from UrlConstantManager's URL templates and the login user's access
 * token, and sends them through HttpURLConnectionComponent. The two message queries block the
 * calling thread and share toMessagesResult, which turns the raw answer into one MessagesResult
 * page. parseUrlForShare runs its request on the AsyncTask thread pool and reads the answer in
 * onPostExecute, so its listener hears on the main thread.
 */
package com.selnotro.atwork.api.sdk.message;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ArticleItem;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

import org.json.JSONObject;

import java.net.URLEncoder;
import java.util.HashMap;

/** Message requests: the login user's and a session's roaming (server-kept) messages, and the card of a shared link. */
public class MessageAsyncNetService {

    /** Told each page of a message pull, with the begin time that page was asked from. */
    public interface GetMessagePerPageListener {
        void getMessagePerPage(MessagesResult messagesResult, long beginTimestamp);
    }

    /**
     * Failures come through networkFail: -1 when no 2xx answer came or the result text is not a
     * JSON object, otherwise the server's status with its message.
     */
    public interface OnParseUrlForShareListener extends NetWorkFailListener {
        void onParseSuccess(ArticleItem articleItem);
    }

    /**
     * The messages of one session kept on the server (blocking): those of the include types, in
     * the order asked ("first_in": oldest first), between begin and end (-1: open), from one sender
     * if fromId is given.
     */
    public static MessagesResult queryRoamingMessagesSync(Context context, String includeTypes, String excludeTypes, String order,
                                                          long begin, long end, String fromId, ParticipantType sessionType, String sessionId, int limit) {
        // The arguments fill the template's placeholders in this order (type, session, include
        // types, order, begin, end, limit, token), so the template must list them the same way.
        // The session type goes as its enum name in upper case.
        String url = String.format(UrlConstantManager.getInstance().getRoamingMessagesUrl(), sessionType.name().toUpperCase(), sessionId,
                includeTypes, order, begin, end, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        // Optional filters are appended only when given, as they are, without URL encoding, so
        // callers pass URL-safe values.
        if (!TextUtils.isEmpty(excludeTypes)) {
            url += "&exclude_types=" + excludeTypes;
        }
        if (!TextUtils.isEmpty(fromId)) {
            url += "&from=" + fromId;
        }
        return toMessagesResult(context, HttpURLConnectionComponent.getInstance().getHttp(url));
    }

    /** The login user's messages (sent to or by them) delivered from begin on, oldest first, at most limit (blocking). */
    public static MessagesResult queryOfflineMessagesSync(Context context, long begin, int limit) {
        LoginToken token = LoginUserInfo.getInstance().getLoginToken(context);
        String url = String.format(UrlConstantManager.getInstance().V2_queryOfflineMessages(), token.mClientId, begin, limit, token.mAccessToken);
        return toMessagesResult(context, HttpURLConnectionComponent.getInstance().getHttp(url));
    }

    /**
     * Always returns a page holding the HttpResult, but mSuccess is set only for a 2xx answer
     * whose envelope parses with status 0. mRealOfflineMsgSize counts the raw array: a page of 20
     * where 2 fail to convert reports 20 with 18 messages.
     */
    private static MessagesResult toMessagesResult(Context context, HttpResult httpResult) {
        MessagesResult messagesResult = new MessagesResult();
        messagesResult.mHttpResult = httpResult;
        if (httpResult.isNetSuccess()) {
            OfflineMessageResponseJson response = OfflineMessageResponseJson.createInstance(httpResult.result);
            if (null != response && 0 == response.status) {
                messagesResult.mSuccess = true;
                messagesResult.mRealOfflineMsgSize = response.result.messagesArr.length();
                messagesResult.mPostTypeMessages = response.toPostTypeMessage(context);
                // Gson gives null for absent receipts (null text), and then the check keeps the
                // empty default map.
                HashMap<String, String> receipts = new Gson().fromJson(response.result.receipts, new TypeToken<HashMap<String, String>>() {
                }.getType());
                if (null != receipts) {
                    messagesResult.mReceipts = receipts;
                }
            }
        }
        return messagesResult;
    }

    /** Asks the server for the title, summary and cover of the page at url; answers on the main thread. */
    public static void parseUrlForShare(final Context context, final String url, final OnParseUrlForShareListener listener) {
        // Runs on the shared thread pool, not the default serial executor, so it does not wait
        // behind other AsyncTasks.
        new AsyncTask<Void, Void, HttpResult>() {
            @Override
            protected HttpResult doInBackground(Void... voids) {
                // Encoding the link can throw; any exception becomes a net error, so onPostExecute
                // always gets a result.
                try {
                    String requestUrl = String.format(UrlConstantManager.getInstance().getParseUrlForShareUrl(),
                            URLEncoder.encode(url, "UTF-8"), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
                    return HttpURLConnectionComponent.getInstance().getHttp(requestUrl);
                } catch (Exception e) {
                    return new HttpResult().netError(e);
                }
            }

            @Override
            protected void onPostExecute(HttpResult httpResult) {
                if (!httpResult.isNetSuccess()) {
                    listener.networkFail(-1, httpResult.error);
                    return;
                }
                // A 2xx answer can still carry a non-zero status or no result text; both are
                // reported with the server's status and message.
                int status = NetWorkHttpResultHelper.getResultStatus(httpResult.result);
                String result = NetWorkHttpResultHelper.getResultText(httpResult.result);
                if (0 != status || null == result) {
                    listener.networkFail(status, NetWorkHttpResultHelper.getResultMessage(httpResult.result));
                    return;
                }
                try {
                    JSONObject json = new JSONObject(result);
                    ArticleItem articleItem = new ArticleItem();
                    // Missing fields fall back: url and summary to the asked link, title to an
                    // empty string, cover to null. For {"title":"T"} the card has title T and no
                    // cover, and its url and summary are the asked link.
                    articleItem.url = json.optString("url", url);
                    articleItem.title = json.optString("title");
                    articleItem.summary = json.optString("summary", url);
                    articleItem.mCoverUrl = json.optString("cover", null);
                    listener.onParseSuccess(articleItem);
                } catch (Exception e) {
                    listener.networkFail(-1, e.getMessage());
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
