package com.selnotro.atwork.infrastructure.model.user;

import com.google.gson.annotations.SerializedName;

/** The token the server issued at login; mClientId is the login user's id. */
public class LoginToken {

    @SerializedName("access_token")
    public String mAccessToken;

    @SerializedName("refresh_token")
    public String mRefreshToken;

    @SerializedName("client_id")
    public String mClientId;

    @SerializedName("domain_id")
    public String mDomainId;

    @SerializedName("issued_time")
    public long mIssuedTime;

    @SerializedName("expire_time")
    public long mExpireTime;
}
