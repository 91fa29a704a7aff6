/*
 * Carries the current and new pay password, which Gson writes as "password" and "new_password";
 * newInstance and the chained setters build it.
 */
package com.selnotro.atwork.api.sdk.wallet.requestJson;

import com.google.gson.annotations.SerializedName;

public class ModifyPayPasswordRequestJson {
    /**
     * The field for the current password is sent under the bare "password" key.
     */
    @SerializedName("password")
    public String mOriginalPassword;

    @SerializedName("new_password")
    public String mNewPassword;

    public static ModifyPayPasswordRequestJson newInstance() {
        return new ModifyPayPasswordRequestJson();
    }

    public ModifyPayPasswordRequestJson setOriginalPassword(String originalPassword) {
        this.mOriginalPassword = originalPassword;
        return this;
    }

    public ModifyPayPasswordRequestJson setNewPassword(String newPassword) {
        this.mNewPassword = newPassword;
        return this;
    }
}
