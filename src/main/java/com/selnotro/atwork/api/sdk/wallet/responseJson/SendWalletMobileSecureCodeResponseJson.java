/*
 * Reply to a send-code request; "result" maps to an empty class, so only the base response fields
 * carry data.
 */
package com.selnotro.atwork.api.sdk.wallet.responseJson;

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.google.gson.annotations.SerializedName;

public class SendWalletMobileSecureCodeResponseJson extends BasicResponseJSON {
    @SerializedName("result")
    public Result mResult;

    public class Result {
        public Result() {
        }
    }
}
