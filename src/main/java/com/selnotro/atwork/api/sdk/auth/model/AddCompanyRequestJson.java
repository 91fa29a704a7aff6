/*
 * Request body for adding a company, which Gson maps to the keys name, phone, intro, avatar and
 * companyCode. Each setter stores its argument and returns the same object, so a request is built
 * in one chained expression. Any field that is never set stays null.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class AddCompanyRequestJson {
    @SerializedName("name")
    public String mName;

    @SerializedName("phone")
    public String mPhone;

    @SerializedName("intro")
    public String mIntro;

    @SerializedName("avatar")
    public String mAvatar;

    @SerializedName("companyCode")
    public String mCompanyCode;

    /**
     * Returns this rather than a copy, so every chained call changes the same instance.
     */
    public AddCompanyRequestJson setName(String name) {
        this.mName = name;
        return this;
    }


    public AddCompanyRequestJson setPhone(String phone) {
        this.mPhone = phone;
        return this;
    }

    public AddCompanyRequestJson setIntro(String intro) {
        this.mIntro = intro;
        return this;
    }

    public AddCompanyRequestJson setAvatar(String avatar) {
        this.mAvatar = avatar;
        return this;
    }

    public AddCompanyRequestJson setCompanyCode(String code) {
        this.mCompanyCode = code;
        return this;
    }
}
