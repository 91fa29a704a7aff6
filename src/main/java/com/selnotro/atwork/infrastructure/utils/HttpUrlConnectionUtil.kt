package com.selnotro.atwork.infrastructure.utils

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/** Headers of requests that go through the app server's reverse proxy to another service. */
object HttpUrlConnectionUtil {

    /** a new, changeable map: the login user's access token and this device's id */
    @JvmStatic
    fun buildReverseProxyInfo(): HashMap<String, String> {
        val context = BaseApplicationLike.baseApplication
        val headers = HashMap<String, String>()
        LoginUserInfo.getInstance().getLoginUserAccessToken(context)?.let { headers["access-token"] = it }
        CommonShareInfo.getDeviceId(context)?.let { headers["device-id"] = it }
        return headers
    }
}
