// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.service.auth;

import android.os.Bundle;

/**
 * One authentication step against the gateway: doRequestAuth sends it, parseSubResult reads the reply
 * and sets mResult to 0 (with mMessage) when the gateway refused.
 */
public abstract class Authentication {
    protected final int mAuthType;
    protected int mResult;
    protected String mMessage = "";
    private String mBaseUrl;

    protected Authentication(int authType) {
        mAuthType = authType;
    }

    protected abstract String doRequestAuth(String url, Bundle params);

    protected abstract void parseSubResult(String response);

    /** Runs the step against the gateway at baseUrl; true when it passed. */
    public boolean auth(String baseUrl, Bundle params) {
        mBaseUrl = baseUrl;
        mResult = 1;
        mMessage = "";
        String response = doRequestAuth(baseUrl, params);
        if (response == null) {
            mResult = 0;
            mMessage = AuthorManager.getInstance().getAuthorErrorString(-4);
        } else {
            parseSubResult(response);
        }
        return mResult == 1;
    }

    public String getMessage() {
        return mMessage;
    }

    protected String getBaseUrl() {
        return mBaseUrl;
    }

    protected String getUrlSuffix() {
        return "?type=cs&dev=android";
    }
}
