/*
 * Gson target for a grab-red-envelope reply: the base response fields plus a "result" object with
 * a domain id, user id, username and an amount held as a long.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class GrabRedEnvelopeResponseJson extends BasicResponseJSON {
    @SerializedName("result")
    public Result mResult;

    public class Result {
        @SerializedName("domain_id")
        public String mDomainId;

        @SerializedName("user_id")
        public String mUserId;

        @SerializedName("username")
        public String mUserName;

        @SerializedName("amount")
        public long mAmount;

        public Result() {
        }
    }
}
