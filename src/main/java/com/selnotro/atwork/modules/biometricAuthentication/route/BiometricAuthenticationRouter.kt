/*
 * Decides when navigation must be interrupted by a biometric or gesture lock screen, and when the
 * user should be prompted to set up biometric authentication. `route` asks
 * `mustLockProtectInNextPage` whether the target itself forces a lock; this check can run
 * asynchronously for app sessions. Otherwise, while `isLockActivate` is set,
 * `shouldLockInNextPage` scans the activity stack plus the target for protected tags. A deferred
 * action is kept in `routeAction` until `action` runs it or `cancel` delegates cancellation. The
 * `checkBioAuthSetting` variants pick a setup prompt based on the domain setting, and all state
 * lives in this singleton.
 */
package com.selnotro.atwork.modules.biometricAuthentication.route

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.AsyncTask
import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.manager.listener.BaseQueryListener
import com.selnotro.atwork.modules.aboutatwork.activity.AppUpgradeActivity
import com.selnotro.atwork.modules.advertisement.activity.AdvertisementActivity
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFingerPrintLockActivity
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationSettingsActivity
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.chat.data.ChatSessionDataWrap
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.modules.login.util.LoginHelper
import com.selnotro.atwork.modules.main.activity.MainActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.manager.ActivityStack
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.IntentRouteAction
import com.selnotro.atwork.modules.voip.activity.agora.AgoraCallActivity
import com.selnotro.atwork.modules.voip.activity.qsy.QsyCallActivity
import com.selnotro.atwork.services.support.KeepAliveActivity
import com.selnotro.atwork.utils.AtworkUtil
import java.util.HashSet

object BiometricAuthenticationRouter : IBiometricAuthenticationRouter {

    /**
     * Pending action to resume once a lock or setup flow ends; it is overwritten by `route`,
     * `commandRouteLock` and the settings checks, and is run then cleared by `action`.
     */
    var routeAction: RouteAction? = null

    /**
     * Set true only by `checkBioAuthLockActivate` and reset by `clear`; while true, `route` checks
     * the stack for protected content before navigating.
     */
    var isLockActivate = false
    var hadCheckBioAuthSettingBefore = false

    /**
     * Hash codes of contexts that currently have a setup prompt open, so one context never stacks
     * two prompts; an entry is removed when its dialog is dismissed.
     */
    private val bioAuthAlertAskingList: HashSet<Int> = HashSet()
    /**
     * Timestamp passed to `clear`; -1 means no lock has been recorded, which makes
     * `isBioAuthLockInIlLegalTime` return true.
     */
    var lastBioAuthLockTime: Long = -1


    /**
     * Grace window of 30,000 ms after `refreshTempOverProtectTime`, during which the lock is not
     * activated.
     */
    private const val TEMP_OVER_PROTECT_DURATION = 30 * 1000L
    /**
     * Class names of activities that never trigger a lock when they are the last entry of the
     * stack-plus-target list checked in `shouldLockInNextPage`.
     */
    private val bioAuthProtectBlackList: HashSet<String> = HashSet()

    private val bioAuthContactsProtecting: HashSet<String> = HashSet()

    /**
     * Starts at -1, so `now - (-1)` is far above 30,000 and no grace window is active until it is
     * refreshed.
     */
    private var tempOverProtectTime = -1L

    /**
     * Exempts the lock, gesture, fallback login, call, keep-alive, advertisement and upgrade
     * screens, so landing on any of them never re-triggers the lock.
     */
    init {
        registerBlackList(AgoraCallActivity::class.java.name)
        registerBlackList(QsyCallActivity::class.java.name)
        registerBlackList(BiometricAuthenticationFingerPrintLockActivity::class.java.name)
        registerBlackList(GestureCodeLockActivity::class.java.name)
        registerBlackList(GestureCodeInputActivity::class.java.name)
        registerBlackList(KeepAliveActivity::class.java.name)
        registerBlackList(BiometricAuthenticationFallbackLoginActivity::class.java.name)
        registerBlackList(AdvertisementActivity::class.java.name)
        registerBlackList(AppUpgradeActivity::class.java.name)
    }

    override fun isBioAuthContactProtecting(identifier: String): Boolean {
        return bioAuthContactsProtecting.contains(identifier)
    }

    override fun setBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.add(identifier)
    }

    override fun removeBioAuthContactProtecting(identifier: String) {
        bioAuthContactsProtecting.remove(identifier)
    }

    /**
     * A non-positive time drops the pending action, while a positive time keeps it for `action`.
     * Either way the gesture failure count is reset and the lock is deactivated. With `clear(0)`,
     * the next check is `0 + duration <= now`, which is true, so the lock can activate again.
     */
    override fun clear(lastBioAuthLockTime: Long) {
        if (0L >= lastBioAuthLockTime) {
            clearRouteAction()
        }

        PersonalShareInfo.getInstance().setGestureCodeLockFailContinuousCount(AtworkApplicationLike.baseApplication, 0)

        clearLockActiveStatus()

        this.lastBioAuthLockTime = lastBioAuthLockTime
    }

    override fun shouldAction(): Boolean {
        return null != routeAction
    }

    private fun clearRouteAction() {
        routeAction = null
    }

    private fun clearLockActiveStatus() {
        isLockActivate = false
    }

    /**
     * The action is cleared after running, so a second call does nothing.
     */
    override fun action(context: Context) {
        routeAction?.action(context)
        clearRouteAction()
    }

    /**
     * Only `BiometricAuthenticationRouteAction` instances can be cancelled; the stored action is
     * not cleared here.
     */
    override fun cancel(context: Context) {
        routeAction?.let {
            if (it is BiometricAuthenticationRouteAction) {
                it.cancel(context)
            }
        }
    }





    /**
     * Starts the 30-second window checked by `isInOverProtectDuration`.
     */
    override fun refreshTempOverProtectTime() {
        tempOverProtectTime = System.currentTimeMillis()
    }

    /**
     * Three or more consecutive gesture failures send the user to fallback login instead of the
     * gesture lock; `clear` resets the count to 0.
     */
    fun isGestureCodeForbidden() : Boolean {
        return 3 <= PersonalShareInfo.getInstance().getGestureCodeLockFailContinuousCount(AtworkApplicationLike.baseApplication)
    }

    /**
     * Returns true if no lock was recorded, or if the configured duration has elapsed since the
     * last one. Example: last lock at 1000 with a duration of 60000 gives true once now reaches
     * 61000.
     */
    private fun isBioAuthLockInIlLegalTime() : Boolean {
        if (-1L == lastBioAuthLockTime) {
            return true
        }

        if (lastBioAuthLockTime + PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseApplication) <= System.currentTimeMillis()) {
            return true
        }

        return false
    }

    override fun registerBlackList(className: String) {
        bioAuthProtectBlackList.add(className)
    }


    /**
     * The callback may run immediately or later on the main thread after the async bundle lookup.
     * A forced lock goes to `commandRouteLock`. An active lock with protected content stores the
     * action and shows the lock; the labelled return skips running the action directly. Otherwise
     * the action runs at once.
     */
    override fun route(context: Context, nextRouteAction: BiometricAuthenticationRouteAction?) {
        mustLockProtectInNextPage(nextRouteAction) {
            if (it) {
                commandRouteLock(context, nextRouteAction)
            } else {
                if (isLockActivate) {
                    if (shouldLockInNextPage(nextRouteAction)) {
                        LogUtil.e("shouldRoute bio lock~~~~")
                        this.routeAction = nextRouteAction
                        doRouteBioAuthLock(context)
                        return@mustLockProtectInNextPage
                    }
                }

                nextRouteAction?.action(context)
            }
        }
    }

    @JvmOverloads
    fun commandRouteLock(context: Context, nextRouteAction: BiometricAuthenticationRouteAction? = null) {
        this.routeAction = nextRouteAction

        nextRouteAction?.contact?.id?.let {
            setBioAuthContactProtecting(it)
        }

        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            LogUtil.e("must Route bio lock~~~~")
            doRouteBioAuthLock(context)
        } else {
            getBioAuthAskAlertDialog(context, 2) {
                it.setClickDeadColorListener(object: AtworkAlertInterface.OnDeadBtnClickListener {
                    override fun onClick(aai: AtworkAlertInterface) {
                        nextRouteAction?.cancel(context)
                    }
                }).show()
            }
        }
    }




    /**
     * The gesture-code setting takes priority over the fingerprint lock; too many gesture failures
     * route to fallback login instead.
     */
    internal fun doRouteBioAuthLock(context: Context) {
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
            if (isGestureCodeForbidden()) {
                BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(context)
            } else {
                context.startActivity(com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity.getLockIntent(context))
            }
        } else {
            BiometricAuthenticationFingerPrintLockActivity.routeBiometricAuthenticationFingerPrintLock(context)
        }
    }


    @JvmOverloads
    fun checkBioAuthSetting(context: Activity, intent: Intent? = null) {
        val routeAction = intent?.let {
            IntentRouteAction(it)
        }

        checkBioAuthSetting(context, routeAction)
    }

    /**
     * Returns true when navigation carries on (action run or skipped), and false when a prompt
     * took over and the action was stored for later. A destroyed or finishing activity returns
     * true without running the action.
     */
    private fun checkBioAuthSetting(context: Activity, routeAction: RouteAction?) : Boolean {
        if (context.isDestroyed) {
            return true
        }

        if (context.isFinishing) {
            return true
        }

        // With no action to resume, activities in the login flow skip the check, except
        // `MainActivity`.
        if (null == routeAction) {
            if (context is ILoginFlowListener) {
                if (context.isInLoginFlow) {
                    if (context !is MainActivity) {
                        return true
                    }

                }
            }
        }


        // Protection is already on, so nothing needs prompting.
        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            routeAction?.action(context)
            return true
        }

        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(context)
            return true
        }

        // The forced prompt cannot be dismissed by tapping outside, and its only ways out are
        // settings or logout. Mode 1 with `FORCE` bypasses the ignore-flag suppression.
        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            this.routeAction = routeAction

            getBioAuthAskAlertDialog(context, 1) {
                it.setContent(R.string.force_to_set_biometric_authentication)
                        .setDialogCancelable(false)
                        .setBrightBtnText(R.string.go_to_setting)
                        .setDeadBtnText(R.string.logout)
                        .setClickDeadColorListener(object : AtworkAlertInterface.OnDeadBtnClickListener {
                            override fun onClick(aai: AtworkAlertInterface) {
                                LoginHelper.logout(context)
                            }

                        })
                        .show()
            }
            return false
        }

        // The noticed flag is set even if the prompt was suppressed by the ignore flag, so this
        // branch fires at most once per stored flag.
        if (shouldNoticeToSetBioAuth()) {
            this.routeAction = routeAction

            getBioAuthAskAlertDialog(context, 1) {
                it.show()
            }

            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseApplication, true)
            return false
        }

        routeAction?.action(context)
        return true
    }



    /**
     * Same decision order as `checkBioAuthSetting`, but without the activity-state or login-flow
     * guards. When `needAlertAsk` is false, it opens setup directly and finishes the activity
     * instead of asking.
     */
    fun checkBioAuthSettingBeforeLogin(activity: Activity, routeAction: RouteAction? = null, needAlertAsk: Boolean = true) : Boolean {
        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            routeAction?.action(activity)
            return true
        }

        if (CommonUsingSetting.DISABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            routeAction?.action(activity)
            return true
        }

        if (CommonUsingSetting.FORCE == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            PersonalShareInfo.getInstance().setResetMode(activity, 2)

            this.routeAction = routeAction

            if (needAlertAsk) {
                // No `targetMode` is passed, so the ignore-flag suppression never applies to this
                // forced prompt.
                getBioAuthAskAlertDialog(activity) {
                    it.setContent(R.string.force_to_set_biometric_authentication)
                            .setClickBrightColorListener(object: AtworkAlertInterface.OnBrightBtnClickListener {
                                override fun onClick(aai: AtworkAlertInterface) {
                                    BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                                    activity.finish()
                                }
                            })
                            .show()
                }

            } else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                activity.finish()
            }
            return false
        }


        if (shouldNoticeToSetBioAuth()) {
            this.routeAction = routeAction
            if (needAlertAsk) {
                getBioAuthAskAlertDialog(activity, 1) {
                    it.setClickBrightColorListener(object: AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface) {
                            BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                            activity.finish()
                        }
                    })
                            .show()
                }

            } else {
                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(activity, 1)
                activity.finish()
            }


            PersonalShareInfo.getInstance().setNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseApplication, true)
            return false
        }

        routeAction?.action(activity)
        return true
    }



    /**
     * True only when the domain setting is `ENABLED` and the user has not been noticed yet;
     * `FORCE` and `DISABLED` are handled by the callers' earlier branches.
     */
    private fun shouldNoticeToSetBioAuth() : Boolean {
        if (CommonUsingSetting.ENABLED != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        return !PersonalShareInfo.getInstance().isNoticedToSetBiometricAuthentication(AtworkApplicationLike.baseApplication)
    }


    /**
     * Only ever sets the flag; turning it off is left to `clear`.
     */
    fun checkBioAuthLockActivate() {
        if (shouldActivateBioAuthLock()) {
            isLockActivate = true
        }
    }

    /**
     * The lock activates only for a logged-in user with base permissions and an open protection
     * setting, once the lock duration has elapsed and no grace window is running.
     */
    private fun shouldActivateBioAuthLock() : Boolean {
        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseApplication)) {
            return false
        }

        if (!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseApplication)) {
            return false
        }

        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            return false
        }

        //all bio auth protect had close
        if (!BiometricAuthentication.isAnyBioProtectOpen()) {
            return false
        }

        if (!isBioAuthLockInIlLegalTime()) {
            return false
        }

        if (isInOverProtectDuration()) {
            return false
        }

        return true
    }

    /**
     * Example: refreshed at 1,000,000 and now 1,020,000 gives a difference of 20,000 ms, which is
     * within 30,000, so true.
     */
    private fun isInOverProtectDuration() : Boolean {
        return TEMP_OVER_PROTECT_DURATION >= (System.currentTimeMillis() - tempOverProtectTime)
    }

    /**
     * Every branch invokes `mustLock` exactly once. An explicit `must` flag wins over the contact
     * type. App sessions need a background lookup, so the answer arrives later for them.
     */
    private fun mustLockProtectInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?, mustLock: (Boolean) -> Unit) {
        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseApplication)) {
            mustLock(false)
            return
        }


        if (true == nextRouteAction?.must) {
            mustLock(true)
            return
        }

        when (val contact = nextRouteAction?.contact) {
            is App -> {
                mustLock(contact.mainBundle?.isNeedBioAuthProtect ?: false )
            }

            is AppBundles -> {
                mustLock(contact.isNeedBioAuthProtect)
            }

            is Session -> {
                if (contact.isAppType) {
                    getAppBundle(contact.identifier) {
                        mustLock(it?.isNeedBioAuthProtect ?: false)
                    }
                } else {
                    mustLock(false)
                }
            }

            else -> {
                mustLock(false)
            }
        }
    }



    /**
     * Blocking lookup; returns null for an empty id or a non-app session, and queries the app with
     * the session's org id.
     */
    private fun getLightAppSync(id: String?) : App? {
        if (StringUtils.isEmpty(id)) {
            return null
        }

        val session = ChatSessionDataWrap.getInstance().getSession(id, null)
        var app : App? = null
        if (session != null && session.isAppType) {
            app = AppManager.getInstance().queryAppSync(BaseApplicationLike.baseApplication, id, session.orgId)
        }

        return app
    }


    /**
     * Runs the blocking lookup on a pooled thread; `AsyncTask` delivers the possibly null bundle
     * in `onPostExecute` on the main thread.
     */
    private fun getAppBundle(id: String, listener: BaseQueryListener<AppBundles>) {
        object : AsyncTask<Void, Void, AppBundles>() {
            override fun doInBackground(vararg p0: Void?): AppBundles? {
                return getAppBundleSync(id)
            }

            override fun onPostExecute(appBundle: AppBundles?) {
                listener.onSuccess(appBundle)
            }

        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance())
    }

    internal fun getAppBundleSync(id: String): AppBundles? {
        getLightAppSync(id)?.let {
            return it.mainBundle
        }

        return null
    }


    /**
     * Checks the current stack plus the target. Only the last entry is matched against the
     * blacklist, but a matching tag on any entry triggers the lock. Example: stack [Main, Chat
     * tagged X] with no target, where X maps to a type that has protected content, gives true.
     */
    internal fun shouldLockInNextPage(nextRouteAction: BiometricAuthenticationRouteAction?) : Boolean {
        if (BiometricAuthenticationProtectSettingType.NONE == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
            return false
        }

        if (!AtworkUtil.hasBasePermissions(AtworkApplicationLike.baseApplication)) {
            return false
        }

        if (!LoginUserInfo.getInstance().isLogin(AtworkApplicationLike.baseApplication)) {
            return false
        }

        val activityInfoList: ArrayList<ActivityInfo> = ActivityStack.getActivityInfoStack() as ArrayList<ActivityInfo>
        // Works on a clone so appending the target never alters the shared activity stack.
        val cloneActivityInfoList = (activityInfoList.clone() as ArrayList<ActivityInfo>)
        nextRouteAction?.getNextActivityInfo()?.let {
            cloneActivityInfoList.add(it)
        }

        if (bioAuthProtectBlackList.contains(cloneActivityInfoList.lastOrNull()?.name)) {
            return false
        }

        for (item in cloneActivityInfoList) {
            for (tag in item.tags) {
                // Tags that map to no protect type are skipped.
                val type = BiometricAuthenticationProtectItemType.transferToBioAuthProtectType(tag) ?: continue
                if (BiometricAuthentication.havingBiometricAuthenticationProtectContent(type)) {
                    return true
                }
            }
        }

        return false
    }




    /**
     * Builds a prompt with default content and a bright button that opens setup in `targetMode`
     * when it is given. The caller customises it and calls `show` inside `getDialog`. If this
     * context already has a prompt open, `getDialog` is never invoked.
     */
    private fun getBioAuthAskAlertDialog(context: Context, targetMode: Int? = null, getDialog: (AtworkAlertDialog) -> Unit) {
        // Mode-1 prompts are suppressed after any earlier dismissal, because dismissing sets the
        // ignore flag, unless the domain setting forces biometric authentication.
        if (PersonalShareInfo.getInstance().getIgnoreLockCode(context)
                && targetMode == 1
                && CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return
        }

        // The entry is added before `show` and removed only when the dialog is dismissed, which
        // keeps a second prompt from opening meanwhile.
        if (!bioAuthAlertAskingList.contains(context.hashCode())) {
            bioAuthAlertAskingList.add(context.hashCode())

            val dialog = AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.notice_to_set_biometric_authentication)
                    .setDismissListener(object : DialogInterface.OnDismissListener {
                        override fun onDismiss(dialog: DialogInterface?) {
                            bioAuthAlertAskingList.remove(context.hashCode())

                            // Any dismissal, including one after a button tap, sets the ignore
                            // flag that later suppresses mode-1 prompts.
                            PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)
                        }
                    })
                    .setClickBrightColorListener(object: AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface) {
                            targetMode?.let {
                                BiometricAuthenticationSettingsActivity.startSetupBiometricAuthenticationSettingsActivity(context, it)
                            }
                        }
                    })

            getDialog(dialog)
        }
    }
}
