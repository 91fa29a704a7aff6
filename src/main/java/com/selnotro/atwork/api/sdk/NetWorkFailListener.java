package com.selnotro.atwork.api.sdk;

/**
 * Told when a request did not succeed: errorCode is the server's status, or a negative code when the
 * network itself failed; errorMsg is the server's message, if any.
 */
public interface NetWorkFailListener {

    /** Listeners that only want the success (lambdas of the one-method sub-interfaces) leave failures logged. */
    default void networkFail(int errorCode, String errorMsg) {
        com.selnotro.atwork.infrastructure.utils.LogUtil.e("NET", "request failed: " + errorCode + " " + errorMsg);
    }
}
