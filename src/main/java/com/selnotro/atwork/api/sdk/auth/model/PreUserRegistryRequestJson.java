package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** Checks a phone's secure code before registering (or logging in by code): the phone is the username. */
public class PreUserRegistryRequestJson {

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("username")
    public String mUsername;

    @SerializedName("secure_code")
    public String mSecureCode;

    @SerializedName("ip")
    public String mIp;
}
