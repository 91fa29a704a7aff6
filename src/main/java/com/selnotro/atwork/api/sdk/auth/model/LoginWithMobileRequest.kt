/*
 * Request body for logging in with a phone number, sending the principal, IP and
 * device-authorization flag alongside the inherited login token fields.
 */
package com.selnotro.atwork.api.sdk.auth.model

import com.google.gson.annotations.SerializedName

class LoginWithMobileRequest(

        /* 手机号码	*/
        @SerializedName("client_principal")
        var clientPrincipal : String? = null,

        /* 登陆该用户的 IP	*/
        @SerializedName("ip")
        var ip : String? = null,

        /* 是否已得到用户手机的授权	*/
        @SerializedName("user_device_authenticated")
        var userDeviceAuthenticated : Boolean = true

): LoginTokenJSON() {

    /**
     * Runs after the constructor, so every instance sends grant type security_code, whatever
     * arguments are passed.
     */
    init {
        grantType = "security_code"
    }
}
