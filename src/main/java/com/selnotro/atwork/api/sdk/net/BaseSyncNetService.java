package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;

/**
 * Base of the net services: the shared way a failed HttpResult is reported to a listener.
 */
public class BaseSyncNetService {

    /** whether the request failed, on the net or by the server's status (read into the result) */
    protected boolean isHttpError(HttpResult httpResult) {
        if (null == httpResult || !httpResult.isNetSuccess()) {
            return true;
        }
        httpResult.result(com.selnotro.atwork.infrastructure.utils.JsonUtil.fromJson(httpResult.result, com.selnotro.atwork.api.sdk.model.BasicResponseJSON.class));
        return !httpResult.isRequestSuccess();
    }

    /** tells the listener that the answer could not be read */
    protected void onPaseJsonError(NetWorkFailListener listener) {
        if (null != listener) {
            listener.networkFail(HttpResult.NET_ERROR_CODE, "json parse error");
        }
    }

    protected void handleFail(HttpResult httpResult, NetWorkFailListener listener) {
        NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
    }
}
