package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * Asks the server to send a secure code to the mobile number that the wallet binds.
 */
public class SendMobileSecureCodeRequestJson {

    @SerializedName("mobile")
    public String mMobile;

    public static SendMobileSecureCodeRequestJson newInstance() {
        return new SendMobileSecureCodeRequestJson();
    }

    public SendMobileSecureCodeRequestJson setMobile(String mobile) {
        this.mMobile = mobile;
        return this;
    }
}
