/*
 * Holds a password and captcha key that Gson writes as "password" and "captcha_key"; newInstance
 * and the chained setters, each returning the same object, build the request in one expression.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class ModifyMobileRequestJson {
    @SerializedName("password")
    public String mPassword;

    @SerializedName("captcha_key")
    public String mCaptchaKey;

    public static ModifyMobileRequestJson newInstance() {
        return new ModifyMobileRequestJson();
    }

    public ModifyMobileRequestJson setPassword(String password) {
        this.mPassword = password;
        return this;
    }

    public ModifyMobileRequestJson setCaptchaKey(String captchaKey) {
        this.mCaptchaKey = captchaKey;
        return this;
    }
}
