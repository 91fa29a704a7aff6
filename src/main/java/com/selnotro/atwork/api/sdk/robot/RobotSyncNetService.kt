package com.selnotro.atwork.api.sdk.robot

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

/**
 * Robot instructions of the login user's domain, a page at a time, changed since a given time.
 */
class RobotSyncNetService private constructor() {

    companion object {
        @JvmField
        val sInstance = RobotSyncNetService()
    }

    fun queryRobotInstructionsBasicInfo(context: Context, updatedAfter: Long, skip: Int, limit: Int): HttpResult {
        val url = String.format(UrlConstantManager.getInstance().robotInstructionsUrl,
                updatedAfter, skip, limit, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        return HttpURLConnectionComponent.getInstance().getHttp(url)
    }
}
