/*
 * Request body for creating a company, where Gson maps each field to the JSON key in its
 * annotation. Because of this, the Java names such as mSn, mTel and mLogo can change without
 * changing what is sent. Every setter assigns one field and returns this, so callers can chain
 * setName(...).setSn(...). Any field not set stays null.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

public class CreateCompanyRequestJson {
    @SerializedName("name")
    public String mName;

    /**
     * Sent under en_name, and only setEnName fills it.
     */
    @SerializedName("en_name")
    public String mEnName;

    @SerializedName("tw_name")
    public String mTwName;

    @SerializedName("sn")
    public String mSn;

    @SerializedName("tel")
    public String mTel;

    @SerializedName("logo")
    public String mLogo;

    /**
     * serialNo and sn are separate keys with separate setters, so setting one leaves the other
     * untouched.
     */
    @SerializedName("serialNo")
    public String mSerialNo;

    public CreateCompanyRequestJson setName(String name) {
        this.mName = name;
        return this;
    }

    public CreateCompanyRequestJson setSn(String sn) {
        this.mSn = sn;
        return this;
    }

    public CreateCompanyRequestJson setTel(String tel) {
        this.mTel = tel;
        return this;
    }

    public CreateCompanyRequestJson setLogo(String logo) {
        this.mLogo = logo;
        return this;
    }

    public CreateCompanyRequestJson setSerialNo(String serialNo) {
        this.mSerialNo = serialNo;
        return this;
    }

    public CreateCompanyRequestJson setEnName(String enName) {
        this.mEnName = enName;
        return this;
    }

    public CreateCompanyRequestJson setTwName(String twName) {
        this.mTwName = twName;
        return this;
    }
}
