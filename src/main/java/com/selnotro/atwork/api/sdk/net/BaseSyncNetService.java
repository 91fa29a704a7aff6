package com.selnotro.atwork.api.sdk.net;

import com.selnotro.atwork.api.sdk.NetWorkFailListener;
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler;

/**
 * Base of the net services: the shared way a failed HttpResult is reported to a listener.
 */
public class BaseSyncNetService {

    protected void handleFail(HttpResult httpResult, NetWorkFailListener listener) {
        NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener);
    }
}
