package com.selnotro.atwork.api.sdk;

import com.selnotro.atwork.api.sdk.net.HttpResult;

/**
 * Told the whole HttpResult of a request that succeeded, or the failure.
 */
public interface BaseCallBackResultListener extends NetWorkFailListener {

    void onSuccess(HttpResult result);
}
