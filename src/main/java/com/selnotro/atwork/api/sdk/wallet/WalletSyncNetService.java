/*
 * Sends the login user's wallet and red envelope requests as blocking calls on the calling thread.
 * Each endpoint URL comes from UrlConstantManager as a format pattern, and url fills the access
 * token into it. Requests go through post or getHttp and then parse, which attaches the typed
 * response on network success. makeTransaction skips parsing and returns the raw reply.
 */
package com.selnotro.atwork.api.sdk.wallet;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.api.sdk.wallet.requestJson.CheckRedEnvelopeGainDetailRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ForcedSetPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveMultiDiscussionRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GiveRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.GrabRedEnvelopeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyMobileRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.ModifyPayPasswordRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.SendMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.requestJson.VerifyWalletMobileSecureCodeRequestJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveMultiDiscussionRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GiveRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.GrabRedEnvelopeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryRedEnvelopeGainDetailResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.QueryWalletAccountResponse;
import com.selnotro.atwork.api.sdk.wallet.responseJson.SendWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.api.sdk.wallet.responseJson.VerifyWalletMobileSecureCodeResponseJson;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

/**
 * Blocking calls of the wallet and red envelope endpoints, for the login user. They run on the
 * calling thread; a network success has its body parsed into the response class.
 */
public class WalletSyncNetService {

    public static HttpResult queryMyWalletAccount(Context context) {
        // GET with only the token filled in; on success the body is parsed into
        // QueryWalletAccountResponse.
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url(context, UrlConstantManager.getInstance().getWalletAccountUrl()));
        return parse(httpResult, QueryWalletAccountResponse.class);
    }

    public static HttpResult sendMobileSecureCode(Context context, SendMobileSecureCodeRequestJson requestJson) {
        // The request object is serialized by JsonUtil, and the reply is parsed into
        // SendWalletMobileSecureCodeResponseJson.
        return post(context, UrlConstantManager.getInstance().getWalletSendMobileSecureCodeUrl(), JsonUtil.toJson(requestJson), SendWalletMobileSecureCodeResponseJson.class);
    }

    public static HttpResult verifyWalletMobileSecureCode(Context context, VerifyWalletMobileSecureCodeRequestJson requestJson) {
        return post(context, UrlConstantManager.getInstance().getWalletVerifyMobileSecureCodeUrl(), JsonUtil.toJson(requestJson), VerifyWalletMobileSecureCodeResponseJson.class);
    }

    public static HttpResult modifyWalletMobile(Context context, ModifyMobileRequestJson requestJson) {
        // Only the basic envelope (status, message) is parsed back, because no result payload is
        // read for this call.
        return post(context, UrlConstantManager.getInstance().getWalletModifyMobileUrl(), JsonUtil.toJson(requestJson), BasicResponseJSON.class);
    }

    public static HttpResult modifyPayPassword(Context context, ModifyPayPasswordRequestJson requestJson) {
        return post(context, UrlConstantManager.getInstance().getWalletModifyPayPasswordUrl(), JsonUtil.toJson(requestJson), BasicResponseJSON.class);
    }

    public static HttpResult forcedSetPayPassword(Context context, ForcedSetPayPasswordRequestJson requestJson) {
        return post(context, UrlConstantManager.getInstance().getWalletForcedSetPayPasswordUrl(), JsonUtil.toJson(requestJson), BasicResponseJSON.class);
    }

    public static HttpResult giveRedEnvelope(Context context, GiveRedEnvelopeRequestJson requestJson) {
        return post(context, UrlConstantManager.getInstance().getGiveRedEnvelopeUrl(), JsonUtil.toJson(requestJson), GiveRedEnvelopeResponseJson.class);
    }

    public static HttpResult giveMultiDiscussionRedEnvelope(Context context, GiveMultiDiscussionRedEnvelopeRequestJson requestJson) {
        return post(context, UrlConstantManager.getInstance().getGiveMultiDiscussionRedEnvelopeUrl(), JsonUtil.toJson(requestJson), GiveMultiDiscussionRedEnvelopeResponseJson.class);
    }

    public static HttpResult grabRedEnvelope(Context context, GrabRedEnvelopeRequestJson requestJson) {
        // Two-pass formatting: the first pass fills the envelope id and writes back a literal
        // "%s", so one placeholder is left for url to fill with the token. For example, a pattern
        // such as "envelopes/%s/grab?access_token=%s" with id "e1" becomes
        // "envelopes/e1/grab?access_token=%s". The id is also sent again in the body.
        String pattern = String.format(UrlConstantManager.getInstance().getGrabRedEnvelopeUrl(), requestJson.mEnvelopeId, "%s");
        return post(context, pattern, JsonUtil.toJson(requestJson), GrabRedEnvelopeResponseJson.class);
    }

    public static HttpResult queryRedEnvelopeGainDetail(Context context, CheckRedEnvelopeGainDetailRequestJson requestJson) {
        String pattern = String.format(UrlConstantManager.getInstance().getRedEnvelopeGainDetailUrl(), requestJson.mEnvelopeId, "%s");
        // The same two-pass fill as grabRedEnvelope, then a GET whose body is parsed into the
        // gain-detail response.
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().getHttp(url(context, pattern));
        return parse(httpResult, QueryRedEnvelopeGainDetailResponseJson.class);
    }

    /**
     * A light app's payment: the body is handed on as the app built it, and the raw reply goes
     * back to the app.
     */
    public static HttpResult makeTransaction(Context context, String requestBody) {
        // No parse step: the app receives the reply body exactly as the server sent it.
        return HttpURLConnectionComponent.getInstance().postHttp(url(context, UrlConstantManager.getInstance().getWalletMakeTransactionUrl()), requestBody);
    }

    /** fills the access token, the last placeholder of the pattern */
    private static String url(Context context, String pattern) {
        // The pattern must have exactly one placeholder left; if more remain, String.format throws
        // MissingFormatArgumentException.
        return String.format(pattern, LoginUserInfo.getInstance().getLoginUserAccessToken(context));
    }

    private static HttpResult post(Context context, String pattern, String body, Class<? extends BasicResponseJSON> responseClass) {
        // Shared by every POST endpoint here, so the token-filling and parsing steps stay in one
        // place.
        HttpResult httpResult = HttpURLConnectionComponent.getInstance().postHttp(url(context, pattern), body);
        return parse(httpResult, responseClass);
    }

    private static HttpResult parse(HttpResult httpResult, Class<? extends BasicResponseJSON> responseClass) {
        // Parsing happens only on network success; a body that does not parse makes fromNetJson
        // return null, and that null is what gets passed to result.
        if (httpResult.isNetSuccess()) {
            httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, responseClass));
        }
        return httpResult;
    }
}
