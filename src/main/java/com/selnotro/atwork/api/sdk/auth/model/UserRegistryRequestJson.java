/*
 * Carries the body of the request that turns a checked phone's pin code into an account and logs
 * this device in. Gson serializes each public field under its SerializedName key. Nothing is
 * checked or filled in here, so the caller sets every field it needs before the object becomes
 * JSON.
 */
package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/** Registers the account of a checked phone (pin code) with its password and name, and logs this device in. */
public class UserRegistryRequestJson {

    @SerializedName("domain_id")
    public String mDomainId;
    /**
     * This is the pin code from the checked secure code's answer (PreLoginByCodeJson), not the
     * secure code itself.
     */
    @SerializedName("pin_code")
    public String mPinCode;
    @SerializedName("username")
    public String mUsername;
    @SerializedName("password")
    public String mPassword;
    @SerializedName("phone")
    public String mPhone;
    @SerializedName("name")
    public String mName;
    @SerializedName("client_principal")
    public String mClientPrincipal;
    @SerializedName("device_id")
    public String mDeviceId;
    @SerializedName("device_platform")
    public String mDevicePlatform;
    @SerializedName("device_name")
    public String mDeviceName;
    @SerializedName("device_system_info")
    public String mDeviceSystemInfo;
    @SerializedName("product_version")
    public String mProductVersion;
    @SerializedName("system_model")
    public String mSystemModel;
    @SerializedName("system_version")
    public String mSystemVersion;
    @SerializedName("channel_id")
    public String mChannelId;
    @SerializedName("channel_vendor")
    public String mChannelVendor;
    /**
     * The two booleans start as false and are sent as false unless the caller sets them.
     */
    @SerializedName("encrypt")
    public boolean mEncrypt;
    @SerializedName("device_authenticate")
    public boolean mDeviceAuthenticate;
}
