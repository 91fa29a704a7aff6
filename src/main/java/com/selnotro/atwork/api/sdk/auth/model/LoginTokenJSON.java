package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;

/**
 * The body of a login request (POST token): grantType names how the user proves who they are
 * ("password", "security_code", "face_id"); the device and domain go with it.
 */
public class LoginTokenJSON {

    @SerializedName("grant_type")
    public String grantType = "password";

    @SerializedName("scope")
    public String scope = "user";

    @SerializedName("domain_id")
    public String domainId = AtworkConfig.DOMAIN_ID;

    @SerializedName("client_id")
    public String clientId;

    @SerializedName("client_secret")
    public String clientSecret;

    @SerializedName("device_id")
    public String deviceId = AtworkConfig.getDeviceId();

    @SerializedName("device_platform")
    public String devicePlatform = "ANDROID";
}
