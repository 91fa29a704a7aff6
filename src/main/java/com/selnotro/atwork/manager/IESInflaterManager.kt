package com.selnotro.atwork.manager

import android.content.Context
import com.proxy.link.IESException
import com.proxy.link.IESSDK
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils
import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * Starts the iES secure-network SDK with the app. The SDK starts only where its licensed native
 * library is present; elsewhere it refuses and the app goes on without it.
 */
class IESInflaterManager private constructor() {

    companion object {
        private val sInstance = IESInflaterManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    /** true when the SDK is started (now or before) */
    fun initIES(context: Context): Boolean {
        if (IESSDK.isIesInit()) return true
        return try {
            IESSDK.init(context, AtWorkDirUtils.getInstance().LOG, IESSDK.LOG_LEVEL_INFO, false)
            true
        } catch (e: IESException) {
            LogUtil.e("IES not started: " + e.message)
            false
        }
    }
}
