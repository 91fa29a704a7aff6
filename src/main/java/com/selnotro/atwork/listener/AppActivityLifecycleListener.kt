package com.selnotro.atwork.listener

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Follows the app's screens: the app is in the foreground while at least one of its activities is
 * started.
 */
class AppActivityLifecycleListener : Application.ActivityLifecycleCallbacks {

    companion object {
        @Volatile
        private var startedCount = 0

        @JvmStatic
        fun isAppForeground() = 0 < startedCount
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
    }

    override fun onActivityStopped(activity: Activity) {
        if (0 < startedCount) startedCount--
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
