/*
 * Sends bings, acts on existing bings and fetches bing messages over HTTP. Each method fills a
 * UrlConstantManager URL template with the login access token, calls the shared
 * HttpURLConnectionComponent, and turns the JSON reply into a result object. postBing, handleBing
 * and loadMoreBing block the calling thread. queryMsgFromBingId hands off to
 * MessageAsyncNetService's synchronous roaming query. getMessagesPerPage runs its request on
 * AsyncTask's thread pool and reports back through a listener. The methods keep no state between
 * calls; they only use the singletons.
 */
package com.selnotro.atwork.api.sdk.bing;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.bing.requestJson.HandleBingRequest;
import com.selnotro.atwork.api.sdk.bing.requestJson.PostBingRequest;
import com.selnotro.atwork.api.sdk.message.MessageAsyncNetService;
import com.selnotro.atwork.api.sdk.message.model.MessagesResult;
import com.selnotro.atwork.api.sdk.message.model.OfflineMessageResponseJson;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;

public class BingSyncNetService {

    /**
     * Returns the raw HttpResult; only when isNetSuccess is true is the body parsed as
     * BasicResponseJSON and passed to result.result, so callers must check network success before
     * reading the parsed response.
     */
    public static HttpResult postBing(Context ctx, PostBingRequest param) {
        String url = String.format(UrlConstantManager.getInstance().getPostBingUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(ctx));

        // Only fields marked @Expose are written, so PostBingRequest.mIsTextInputMode and
        // PostBingBody.mVoicePath stay on the client and never appear in the posted JSON; Gson
        // also leaves out null fields here because serializeNulls is not enabled.
        Gson postBingParamGson = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create();
        String bingJson = postBingParamGson.toJson(param, PostBingRequest.class);

        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, bingJson);
        if (result.isNetSuccess()) {
            BasicResponseJSON ret = NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class);
            result.result(ret);
        }
        return result;
    }

    public static HttpResult handleBing(Context ctx, HandleBingRequest param) {
        // The template takes the bing id before the access token, so param.mBingId must be set
        // through setBingId before this call or the URL is built without it.
        String url = String.format(UrlConstantManager.getInstance().getHandleBingUrl(), param.mBingId, LoginUserInfo.getInstance().getLoginUserAccessToken(ctx));
        String json = JsonUtil.toJson(param);
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, json);
        if (result.isNetSuccess()) {
            BasicResponseJSON ret = NetGsonHelper.fromNetJson(result.result, BasicResponseJSON.class);
            result.result(ret);
        }
        return result;
    }

    /**
     * Fetches one page of bing messages on the calling thread; timestamp and count fill the
     * template before the token, and index optionally adds a start point.
     */
    public static MessagesResult loadMoreBing(Context ctx, long index, long timestamp, int count) {
        String token = LoginUserInfo.getInstance().getLoginUserAccessToken(ctx);
        String urlDirect = String.format(UrlConstantManager.getInstance().getLoadMoreBingUrl(), timestamp, count, token);
        String url = urlDirect;

        // -1 means no start index: with index 42 the URL gains "&begin=42", with -1 it stays
        // exactly as the template produced it.
        if (-1L != index) {
            url = url + "&begin=" + index;
        }
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url);
        MessagesResult msgResult = new MessagesResult();

        if (httpResult.isNetSuccess()) {
            OfflineMessageResponseJson offlineMessage = OfflineMessageResponseJson.createInstance(httpResult.result);
            // Success needs both a parsed response and status 0; a null parse or any other status
            // gives mSuccess false, with the HttpResult still attached for the caller to inspect.
            if (null != offlineMessage && 0 == offlineMessage.status) {
                msgResult.mSuccess = true;
                // The size is taken from the raw messages array in the response, before the
                // entries are converted into post messages.
                msgResult.mRealOfflineMsgSize = offlineMessage.result.messagesArr.length();
                msgResult.mPostTypeMessages = offlineMessage.toPostTypeMessage(ctx);

                Gson gson = new Gson();
                // Receipts arrive as a JSON string and are decoded into a map of string keys to
                // string values.
                HashMap<String, String> receipts = gson.fromJson(offlineMessage.result.receipts, new TypeToken<HashMap<String, String>>() {
                }.getType());
                msgResult.mReceipts = receipts;
            } else {
                msgResult.mSuccess = false;
            }
        } else {
            msgResult.mSuccess = false;
        }

        msgResult.mHttpResult = httpResult;

        return msgResult;
    }

    /**
     * Calls the shared roaming query with the bing participant type, a fixed type list,
     * "first_in", a page of 100 and -1L after the begin timestamp.
     */
    public static MessagesResult queryMsgFromBingId(Context context, String bingId, String fromId, long beginMsgTimestamp) {
        return MessageAsyncNetService.queryRoamingMessagesSync(context, "IMAGE,FILE,TEXT,VOICE,NOTICE,EVENT", null, "first_in", beginMsgTimestamp, -1L, fromId, ParticipantType.Bing, bingId, 100);
    }

    public static void getMessagesPerPage(final Context context, final MessageAsyncNetService.GetMessagePerPageListener getOfflineMessageListener, final long beginMsgTimestamp) {
        LoginToken loginToken = LoginUserInfo.getInstance().getLoginToken(context);

        // Placeholders are filled in order: client id, start timestamp, batch size from
        // AtworkConfig, then access token.
        String url = String.format(UrlConstantManager.getInstance().V2_queryOfflineMessages(), loginToken.mClientId, TextUtils.isEmpty(String.valueOf(beginMsgTimestamp)) ? "-1" : Long.valueOf(beginMsgTimestamp), AtworkConfig.COUNT_SYNC_MESSAGE_BATCH, loginToken.mAccessToken);

        // Unlike queryMsgFromBingId, this type filter also asks for BING_TEXT and BING_VOICE
        // messages.
        url += "&include_types=IMAGE,FILE,TEXT,VOICE,BING_TEXT,BING_VOICE,NOTICE,EVENT";
        final String finalUrl = url;

        // THREAD_POOL_EXECUTOR lets this request run alongside other AsyncTasks instead of waiting
        // on the default serial executor.
        new AsyncTask<Void, Void, MessagesResult>() {

            @Override
            protected MessagesResult doInBackground(Void... params) {
                Logger.e("getBingOfflineMessage", "start get bing offline message ");
                MessagesResult msgResult = new MessagesResult();
                HttpResult result = HttpURLConnectionComponent.getInstance().getHttp(finalUrl);
                if (result.isNetSuccess()) {
                    OfflineMessageResponseJson offlineMessage = OfflineMessageResponseJson.createInstance(result.result);

                    //解析 Results 中的内容
                    if (null != offlineMessage && 0 == offlineMessage.status) {
                        msgResult.mSuccess = true;
                        msgResult.mRealOfflineMsgSize = offlineMessage.result.messagesArr.length();
                        msgResult.mPostTypeMessages = offlineMessage.toPostTypeMessage(context);
                        Gson gson = new Gson();
                        HashMap<String, String> receipts = gson.fromJson(offlineMessage.result.receipts, new TypeToken<HashMap<String, String>>() {
                        }.getType());
                        msgResult.mReceipts = receipts;
                        return msgResult;
                    } else {
                        msgResult.mSuccess = false;
                    }
                } else {
                    Logger.e("getBingOfflineMessage", "get bing offline message fail because " + result.result);
                    msgResult.mSuccess = false;
                }

                msgResult.mHttpResult = result;
                return msgResult;
            }

            @Override
            protected void onPostExecute(MessagesResult result) {
                super.onPostExecute(result);
                getOfflineMessageListener.getMessagePerPage(result, beginMsgTimestamp);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
