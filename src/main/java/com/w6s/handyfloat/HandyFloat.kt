package com.w6s.handyfloat

import android.app.Application
import com.w6s.handyfloat.utils.FloatLifecycleUtils

/**
 * Floating windows over the app's screens. init follows the app's activities so the windows can
 * hide when the app leaves the foreground (ShowMode.Foreground) or on the screens they filter.
 */
object HandyFloat {

    private var application: Application? = null

    @JvmStatic
    fun init(application: Application) {
        if (this.application === application) return
        this.application = application
        FloatLifecycleUtils.setLifecycleCallbacks(application)
    }
}
