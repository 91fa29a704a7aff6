/*
 * Counts the application's started activities through registered lifecycle callbacks and shows or
 * hides the windows in HandyFloatService.floatMap from that count. setLifecycleCallbacks must run
 * first, since it stores the Application that setVisible passes on and the lateinit field throws
 * until set. When the count drops to zero, Foreground-mode windows are hidden; on each start,
 * windows whose filter set names the started activity stay hidden and the rest are shown.
 */
package com.w6s.handyfloat.utils

import android.app.Activity
import android.app.Application
import android.os.Bundle

import com.w6s.handyfloat.HandyFloatService
import com.w6s.handyfloat.enums.ShowMode

object FloatLifecycleUtils {
    private lateinit var application: Application
    /**
     * Incremented in onActivityStarted and decremented in onActivityStopped.
     */
    private var activityCount: Int = 0

    fun setLifecycleCallbacks(application: Application) {
        this.application = application
        application.registerActivityLifecycleCallbacks(object :
            Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
            override fun onActivityStopped(activity: Activity?) {
                if (activity == null) return

                activityCount--
                if (isForeground()) return

                HandyFloatService.floatMap.forEach { (tag, floatWindow) ->
                    if (floatWindow.config.showMode == ShowMode.Foreground)
                        // visible defaults to isForeground(), which is false here, so the window
                        // is hidden.
                        setVisible(tag = tag)
                }
            }

            override fun onActivityStarted(activity: Activity?) {
                if (activity == null) return

                // Increment activity count for each onStart
                activityCount++

                HandyFloatService.floatMap.forEach { (tag, floatWindow) ->
                    // Hide the float window when the started activity is in its filter set
                    floatWindow.config.filterSet.forEach { filterActivity ->
                        if (filterActivity == activity.componentName.className) {
                            setVisible(false, tag)
                            // Skips the show just below for this start only.
                            floatWindow.config.needShow = false
                        }
                    }
                    if (floatWindow.config.needShow) {
                        setVisible(tag = tag)
                    } else {
                        // Re-arms needShow so the next unfiltered activity start shows this window
                        // again.
                        floatWindow.config.needShow = true
                    }
                }
            }

            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    internal fun isForeground(): Boolean {
        // Foreground if at least one app's Activity is started.
        return activityCount > 0
    }

    /**
     * Without an explicit visible argument, visibility follows the started-activity count.
     */
    internal fun setVisible(visible: Boolean = isForeground(), tag: String) {
        HandyFloatService.setVisible(application, visible, tag)
    }
}
