/*
 * Adds the received "code" to the parent's mobile field, so one Gson body carries both.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class VerifyWalletMobileSecureCodeRequestJson extends SendMobileSecureCodeRequestJson {
    @SerializedName("code")
    public String mCode;

    public static VerifyWalletMobileSecureCodeRequestJson newInstance() {
        return new VerifyWalletMobileSecureCodeRequestJson();
    }

    /**
     * Overridden to narrow the return type, so chained calls keep this subclass and can still
     * reach setCode.
     */
    @Override
    public VerifyWalletMobileSecureCodeRequestJson setMobile(String mobile) {
        this.mMobile = mobile;
        return this;
    }

    public VerifyWalletMobileSecureCodeRequestJson setCode(String code) {
        this.mCode = code;
        return this;
    }
}
