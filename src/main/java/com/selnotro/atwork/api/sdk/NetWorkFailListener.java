package com.selnotro.atwork.api.sdk;

/**
 * Told when a request did not succeed: errorCode is the server's status, or a negative code when the
 * network itself failed; errorMsg is the server's message, if any.
 */
public interface NetWorkFailListener {

    void networkFail(int errorCode, String errorMsg);
}
