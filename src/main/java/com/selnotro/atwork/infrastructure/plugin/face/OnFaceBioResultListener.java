package com.selnotro.atwork.infrastructure.plugin.face;

/** Answer of a face-bio request to the server: its result, or the error code and message. */
public interface OnFaceBioResultListener<T> {
    void onSuccess(T result);

    void onFailure(int errorCode, String errorMsg);
}
