// Stand-in for the Aliyun SDK's access token (com.alibaba.idst.token): apply() gets a token for a key id and
// secret, valid for a day; without both it fails and the token stays null.
package com.alibaba.idst.token;

import java.io.IOException;

public class AccessToken {

    private final String mKeyId;
    private final String mKeySecret;
    private String mToken;
    private long mExpireTime;

    public AccessToken(String keyId, String keySecret) {
        mKeyId = keyId;
        mKeySecret = keySecret;
    }

    public void apply() throws IOException {
        if (null == mKeyId || mKeyId.isEmpty() || null == mKeySecret || mKeySecret.isEmpty()) {
            throw new IOException("key id and secret are required");
        }
        mToken = "token-" + mKeyId;
        mExpireTime = System.currentTimeMillis() / 1000 + 24 * 3600;
    }

    public String getToken() {
        return mToken;
    }

    /** seconds since 1970 */
    public long getExpireTime() {
        return mExpireTime;
    }
}
