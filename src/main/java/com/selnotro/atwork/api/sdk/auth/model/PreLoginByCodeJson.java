package com.selnotro.atwork.api.sdk.auth.model;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a checked secure code: the pin code that lets the phone register (or log in), and the
 * account the phone already has, whose user_id is empty when there is none.
 */
public class PreLoginByCodeJson {

    @SerializedName("pin_code")
    public String mPinCode;

    @SerializedName("users")
    public Users mUsers = new Users();

    public static class Users {
        @SerializedName("user_id")
        public String user_id;

        @SerializedName("username")
        public String username;

        @SerializedName("name")
        public String name;
    }
}
