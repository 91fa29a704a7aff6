package com.selnotro.atwork.modules.biometricAuthentication.util

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.log.service.BehaviorLogService
import com.selnotro.atwork.modules.route.manager.ActivityStack
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.support.AtworkBaseActivity

/**
 * Joins the biometric lock to the app's screens. When the app comes to the front (at its start or
 * back from the background) the router decides whether the lock is due (the protect setting and
 * the protect duration since the last unlock); a screen that lets itself be intercepted then shows
 * the lock when it, or a screen under it, holds protected content. A screen that asks for it has
 * the domain's biometric setting checked when it shows (the notice or the forced set-up). The
 * logged-in user's visits of the behaviour log begin when the app comes to the front and end when
 * it goes to the back.
 */
object BiometricAuthenticationLockWatcher : Application.ActivityLifecycleCallbacks {

    private var startedCount = 0

    /** true until the app first comes to the front after the Application's start */
    private var atStart = true

    /** true while a stopped screen is being recreated for a configuration change */
    private var changingConfigurations = false

    @JvmStatic
    fun register(application: Application) {
        startedCount = 0
        atStart = true
        ActivityStack.register(application)
        application.unregisterActivityLifecycleCallbacks(this)
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        val comingToFront = 0 == startedCount && !changingConfigurations
        changingConfigurations = false
        startedCount++
        if (comingToFront) {
            // the logged-in user's visit (the behaviour log) begins in the current organization
            if (LoginUserInfo.getInstance().isLogin(activity)) {
                BehaviorLogService.getInstance().logEnterWorkplus(PersonalShareInfo.getInstance().getCurrentOrg(activity), atStart)
            }
            atStart = false
        }
        if (activity !is AtworkBaseActivity || !activity.shouldInterceptOnStart()) {
            return
        }
        if (comingToFront) {
            BiometricAuthenticationRouter.checkBioAuthLockActivate()
        }
        if (!BiometricAuthenticationRouter.isLockActivate) {
            return
        }
        val tags = activity.biometricAuthenticationProtectItemTag?.let { arrayListOf(it.transferToActivityTag()) } ?: ArrayList()
        if (BiometricAuthenticationRouter.shouldLockInNextPage(BiometricAuthenticationRouteAction(ActivityInfo(null, activity.javaClass.name, tags)))) {
            BiometricAuthenticationRouter.doRouteBioAuthLock(activity)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        changingConfigurations = activity.isChangingConfigurations
        if (0 < startedCount) startedCount--
        // the app went to the back: the visit ends
        if (0 == startedCount && !changingConfigurations) BehaviorLogService.getInstance().logLeaveWorkplus()
    }

    override fun onActivityResumed(activity: Activity) {
        if (activity is AtworkBaseActivity && activity.shouldCheckBioAuthSetting()) {
            BiometricAuthenticationRouter.checkBioAuthSetting(activity)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
