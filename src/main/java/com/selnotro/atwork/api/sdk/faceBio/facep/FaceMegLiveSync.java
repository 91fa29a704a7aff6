/*
 * Sends a face verification to the server on the calling thread: the request goes as JSON to the
 * verify URL filled with the login user's access token. The returned HttpResult carries the parsed
 * BizVerifiedResponse whenever a body came back.
 */
package com.selnotro.atwork.api.sdk.faceBio.facep;

import android.content.Context;

import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.faceBio.facep.requestModel.BizVerifyRequest;
import com.selnotro.atwork.api.sdk.faceBio.facep.responseModel.BizVerifiedResponse;
import com.selnotro.atwork.api.sdk.net.HttpResult;
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent;
import com.selnotro.atwork.api.sdk.util.NetGsonHelper;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.JsonUtil;

/** Verification of detected face data on the server, on the caller's thread. */
public class FaceMegLiveSync {

    private static final FaceMegLiveSync sInstance = new FaceMegLiveSync();

    public static FaceMegLiveSync getInstance() {
        return sInstance;
    }

    public HttpResult verify(Context context, BizVerifyRequest request) {
        String url = String.format(UrlConstantManager.getInstance().getFaceBioVerifyUrl(), LoginUserInfo.getInstance().getLoginUserAccessToken(context));
        HttpResult result = HttpURLConnectionComponent.getInstance().postHttp(url, JsonUtil.toJson(request));
        // Parsing happens on OK and also on an HTTP error status with a body (FAIL), so the
        // server's error status and message reach statusCode and error; only a failed connection
        // or an empty body is left unparsed.
        if (null != result.result && !result.isNetError()) {
            result.result(NetGsonHelper.fromNetJson(result.result, BizVerifiedResponse.class));
        }
        return result;
    }
}
