package com.selnotro.atwork.infrastructure.model.user;

/** The login user as kept on the device. */
public class LoginUserBasic {

    public String mUserId;

    public String mDomainId;

    /** the name the user typed at login, when it differs from mUsername */
    public String mLoginRealUsername;

    public String mUsername;

    public String mName;

    public String mAvatar;

    public String mSignature;

    /** the password of the login (LoginUserInfo's login secret) */
    public String password;
}
