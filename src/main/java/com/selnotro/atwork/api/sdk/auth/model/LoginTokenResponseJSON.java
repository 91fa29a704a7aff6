package com.selnotro.atwork.api.sdk.auth.model;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON;
import com.selnotro.atwork.infrastructure.model.user.LoginToken;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;

/** The server's answer to a login: the token it issued. */
public class LoginTokenResponseJSON extends BasicResponseJSON {

    @SerializedName("result")
    public LoginToken mLoginToken;

    /** keeps the token as the session of the login user */
    public void saveToShared(Context context) {
        if (null != mLoginToken) {
            LoginUserInfo.getInstance().setLoginToken(context, mLoginToken);
        }
    }
}
