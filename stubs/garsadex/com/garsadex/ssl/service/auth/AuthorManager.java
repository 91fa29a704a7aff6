// Stand-in for the Garsadex SSL VPN SDK (not served by Maven Central): only the members the project calls.
package com.garsadex.ssl.service.auth;

/**
 * The EMM authorization (licence) of this device: the rank asked for, the random/rank the gateway
 * must echo, and the last result.
 */
public final class AuthorManager {
    private static final AuthorManager INSTANCE = new AuthorManager();

    public final ParamCheck mParamCheck = new ParamCheck(0, 0);
    public String mAuthorUserName;
    private int mAuthorRank = 1;
    private AuthorResult mResult = new AuthorResult(-1, -1, -1);

    public static AuthorManager getInstance() {
        return INSTANCE;
    }

    public int getAuthorRank() {
        return mAuthorRank;
    }

    /** A reply that does not echo the random and rank sent is not trusted (-2); else the gateway's ret. */
    public int doParamCheck(ParamCheck reply, int ret) {
        if (reply.mRandom != mParamCheck.mRandom || reply.mRank != mParamCheck.mRank) {
            return -2;
        }
        return ret;
    }

    public void setAuthorizationResult(AuthorResult result) {
        mResult = result;
    }

    public AuthorResult getAuthorizationResult() {
        return mResult;
    }

    public String getAuthorErrorString(int ret) {
        switch (ret) {
            case -1:
                return "This device is not authorized by the gateway";
            case -2:
                return "Authorization reply does not match the request";
            case -3:
                return "Authorization reply is invalid";
            case -4:
                return "Authorization server unreachable";
            default:
                return "Authorization failed (" + ret + ")";
        }
    }

    public static final class AuthorResult {
        public final int mRet;
        public final int mInterval;
        public final int mRank;

        public AuthorResult(int ret, int interval, int rank) {
            mRet = ret;
            mInterval = interval;
            mRank = rank;
        }
    }

    public static final class ParamCheck {
        int mRandom;
        int mRank;

        public ParamCheck(int random, int rank) {
            setCheckInfo(random, rank);
        }

        public void setCheckInfo(int random, int rank) {
            mRandom = random;
            mRank = rank;
        }
    }
}
