package com.velbevan.workplus.notification

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * The phone makers' push services (unified push). Their SDKs are not part of this build, so the
 * push is not started and notices come over the app's own connection.
 */
class UpsManager private constructor() {

    companion object {
        private val sInstance = UpsManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    /** true when a maker's push service was started */
    fun startUpsPush(context: Context): Boolean {
        LogUtil.e("no maker push service in this build for " + context.packageName)
        return false
    }
}
