/*
 * Mirrors live activities as ActivityInfo entries: added on create, removed on destroy, read as a
 * copy or as the top entry. Every access to the list goes through the object's monitor via
 * @Synchronized.
 */
package com.selnotro.atwork.modules.route.manager

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selnotro.atwork.modules.route.model.ActivityInfo

/**
 * The app's screens in the order they were opened, kept from the activity lifecycle; the
 * biometric lock reads it to know whether a protected screen is showing.
 */
object ActivityStack : Application.ActivityLifecycleCallbacks {

    private val stack = ArrayList<ActivityInfo>()

    @JvmStatic
    fun register(application: Application) {
        // Unregistering first makes a repeated register call leave a single callback, so entries
        // are not added twice.
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    @JvmStatic
    @Synchronized
    fun getActivityInfoStack(): List<ActivityInfo> = ArrayList(stack)

    @JvmStatic
    @Synchronized
    fun getTop(): ActivityInfo? = stack.lastOrNull()

    @Synchronized
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Tags come from the "activity_tags" extra; without it the entry has none.
        val tags = activity.intent?.getStringArrayListExtra("activity_tags") ?: ArrayList()
        stack.add(ActivityInfo(key(activity), activity.javaClass.name, tags))
    }

    @Synchronized
    override fun onActivityDestroyed(activity: Activity) {
        val key = key(activity)
        stack.removeAll { it.activityKey == key }
    }

    override fun onActivityStarted(activity: Activity) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivityStopped(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    /**
     * Class name plus identity hash, e.g. "com.app.MainActivity@12345", so two open instances of
     * one class are told apart.
     */
    private fun key(activity: Activity) = activity.javaClass.name + "@" + System.identityHashCode(activity)
}
