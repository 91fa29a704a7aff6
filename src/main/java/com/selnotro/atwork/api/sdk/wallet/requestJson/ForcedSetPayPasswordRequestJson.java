package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

/**
 * Sets the pay password without the old one: the captcha key of a verified mobile secure code
 * stands for it.
 */
public class ForcedSetPayPasswordRequestJson {

    @SerializedName("captcha_key")
    public String mCaptchaKey;

    @SerializedName("new_password")
    public String mNewPassword;

    public static ForcedSetPayPasswordRequestJson newInstance() {
        return new ForcedSetPayPasswordRequestJson();
    }

    public ForcedSetPayPasswordRequestJson setCaptchaKey(String captchaKey) {
        this.mCaptchaKey = captchaKey;
        return this;
    }

    public ForcedSetPayPasswordRequestJson setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
        return this;
    }
}
