package com.selnotro.atwork.api.sdk;

/**
 * Told that a request succeeded when the caller needs no result, or the failure.
 */
public interface BaseCallBackNetWorkListener extends NetWorkFailListener {

    void onSuccess();
}
