/*
 * Builds the biometric settings list: fingerprint, gesture code, edit gesture code, protect scope
 * and protect duration, each shown according to stored flags, hardware and config. `mode` comes
 * from the arguments and decides whether the title-bar right text appears and whether the user may
 * skip setup. The list and right text refresh in `onResume` and whenever the local broadcast
 * `ACTION_REFRESH` arrives; the receiver is registered in `onViewCreated` and removed in
 * `onDestroyView`. Fingerprint changes pass through a fingerprint dialog that saves only on
 * success; gesture code changes open activities whose results, under request codes 0 and 1, are
 * applied in `onActivityResult`. Leaving the screen goes through `onBackPressed`: it may demand
 * logout, run the router's pending action, or cancel it.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertInterface
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.CommonPopSelectData
import com.selnotro.atwork.component.CommonPopSelectListDialogFragment
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.domain.CommonUsingSetting
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationProtectSettingActivity
import com.selnotro.atwork.modules.biometricAuthentication.adapter.BiometricAuthenticationSettingListAdapter
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemCommonBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.adapter.OnClickItemSwitchBtnListener
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationProtectSettingType
import com.selnotro.atwork.modules.biometricAuthentication.model.BiometricAuthenticationSettingItemType
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationBroadcastGun
import com.selnotro.atwork.modules.chat.util.ApplicationHelper
import com.selnotro.atwork.modules.common.component.CommonItemView
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeInputActivity
import com.selnotro.atwork.modules.gesturecode.activity.GestureCodeLockActivity
import com.selnotro.atwork.modules.login.activity.AccountLoginActivity
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import com.selnotro.atwork.support.BackHandledFragment

class BiometricAuthenticationSettingsFragment : BackHandledFragment() {

    //0: only settings, 1: may be skipped
    private var mode = 0;

    private lateinit var tvTitle: TextView
    private lateinit var ivBack: ImageView
    private lateinit var tvRightest: TextView

    /**
     * Shared with the adapter and rebuilt in place by `refreshBioAuthSettingList`, so clicked
     * positions index straight into it.
     */
    private val bioAuthList = ArrayList<BiometricAuthenticationSettingItemType>()
    private lateinit var adapter: BiometricAuthenticationSettingListAdapter

    /**
     * Values are minutes; they are saved as milliseconds, and 0 is shown with the "instantly"
     * string.
     */
    private val protectDurationSelectList = arrayListOf(0L, 5L, 10L)


    //init:
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_biometric_authentication_settings, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initUI()
        initData()
        registerListener()
        registerBroadcast()
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Runs after returning from the gesture code and protect setting screens, so rows and switches
     * are redrawn from the flags those screens stored.
     */
    override fun onResume() {
        super.onResume()

        refreshUI()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Pairs with `registerBroadcast` in `onViewCreated`, so no refresh reaches views that no
        // longer exist.
        unregisterBroadcast()
    }

    override fun findViews(view: View) {
        tvTitle = view.findViewById(R.id.title_bar_common_title)
        ivBack = view.findViewById(R.id.title_bar_common_back)
        tvRightest = view.findViewById(R.id.title_bar_common_right_text)
    }

    /**
     * Three outcomes. If protection is forced and none is open, a logout prompt appears and the
     * screen stays. If protection is open or skipping is allowed, a pending router action runs.
     * Otherwise a pending router action is cancelled.
     */
    override fun onBackPressed(): Boolean {

        if (shouldInterceptOnBackPressed()) {
            AtworkAlertDialog(activity, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(R.string.ask_sure_to_log_out)
                    .setClickBrightColorListener(object : AtworkAlertInterface.OnBrightBtnClickListener {
                        override fun onClick(aai: AtworkAlertInterface) {
                            logout()
                        }
                    })
                    .show()

            // Consumes the back press; the screen closes only through `logout` after the user
            // confirms.
            return true
        }


        // Example: `mode` 1 with the domain setting ENABLED and nothing open still counts as
        // allowed, so the router's action runs instead of `cancel`.
        if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {

            if (BiometricAuthenticationRouter.shouldAction()) {
                activity?.also { activity ->
                    BiometricAuthenticationRouter.action(activity)
                    resetPersonalModeNone()
                }
            }

        } else {
            if (BiometricAuthenticationRouter.shouldAction()) {
                activity?.also { activity ->
                    BiometricAuthenticationRouter.cancel(activity)
                }
            }
        }

        finish()

        return false
    }

    private fun logout() {
        ApplicationHelper.logoutClearData()

        BeeWorks.getInstance().also { beeWorks ->
            if (!beeWorks.isBeeWorksFaceBioSettingEnable || !beeWorks.config.beeWorksSetting.faceBioSetting.faceBioAuth) {
                startActivity(LoginWithAccountActivity.getClearTaskIntent(mActivity))
            } else {
                startActivity(AccountLoginActivity.getLoginIntent(mActivity))
            }
        }

        finish()
    }

    /**
     * Example: domain FORCE and neither fingerprint nor gesture code on returns true; any
     * non-FORCE setting returns false at once.
     */
    private fun shouldInterceptOnBackPressed() : Boolean {
        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }
        return !BiometricAuthentication.isAnyBioProtectOpen()
    }


    //event:
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Cancelled results change nothing; a switch already toggled on screen is redrawn from the
        // stored flag by the `onResume` refresh.
        if (Activity.RESULT_OK != resultCode) return

        // Request 1 comes from `routeGestureCodeLockActivity` when the lock was on. The lock flag
        // is turned off, the last lock time is reset to -1, the router is cleared, and the protect
        // duration returns to 0.
        if (1 == requestCode) {
            PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, false)
            LoginUserInfo.getInstance().mLastCodeLockTime = -1L
            BiometricAuthenticationRouter.clear()
            PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(AtworkApplicationLike.baseApplication, 0L)
            return
        }

        // Request 0 comes from the branch taken while the lock was off: the lock flag is turned on
        // and the init-open mark is set.
        if (0 == requestCode) {
            PersonalShareInfo.getInstance().setLockCodeSetting(mActivity, true)
            LoginUserInfo.getInstance().mIsInitOpenCodeLock = true
            return
        }
    }


    //logic:
    private fun modeCanJump() : Boolean {
        // Example: `mode` 1 with ENABLED gives true; `mode` 1 with FORCE gives false, so a forced
        // domain never allows skipping.
        return 1 == mode
                && CommonUsingSetting.ENABLED == DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()
    }

    private fun refreshRightTextUI() {
        // In `mode` 0 there is no right-hand action at all.
        if (mode == 0) {
            tvRightest.setVisibility(View.GONE)
            return
        }

        if (modeCanJump()) {
            refreshRightTextUICanJump()
        } else {
            refreshRightTextUIMustDone()
        }
    }

    private fun refreshRightTextUICanJump() {
        tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary_text))
        // The same button reads "over jump" until some protection is on, then "done".
        if (BiometricAuthentication.isAnyBioProtectOpen()) {
            tvRightest.setText(R.string.done_action)
        } else {
            tvRightest.setText(R.string.over_jump)
        }
        tvRightest.setVisibility(View.VISIBLE)
    }

    private fun refreshRightTextUIMustDone() {
        tvRightest.setText(R.string.done_action)

        // Under mandatory setup, "done" stays disabled and in secondary color until at least one
        // protection is open.
        tvRightest.setEnabled(BiometricAuthentication.isAnyBioProtectOpen())

        if (tvRightest.isEnabled) {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_primary_text))
        } else {
            tvRightest.setTextColor(SkinThemeResource.getColor(AtworkApplicationLike.baseApplication, R.color.skin_secondary_text))
        }
        tvRightest.setVisibility(View.VISIBLE)
    }

    private fun refreshBioAuthSettingList() {
        // Order of adds is display order. Example: fingerprint hardware present, high-priority
        // config off, lock on, some protection open and setting START_CLIENT gives FINGER_PRINT,
        // GESTURE_CODE, EDIT_GESTURE_CODE, PROTECT_SETTING, PROTECT_DURATION_SETTING.
        synchronized(bioAuthList) {
            bioAuthList.clear()
            if (shouldShowFingerPrintBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.FINGER_PRINT)
            }
            if (shouldShowGestureLockBtn()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.GESTURE_CODE)
            }
            if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE)
            }
            if (BiometricAuthentication.isAnyBioProtectOpen()) {
                bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_SETTING)
                if (BiometricAuthenticationProtectSettingType.START_CLIENT == BiometricAuthentication.getBiometricAuthenticationProtectSetting()) {
                    bioAuthList.add(BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING)
                }
            }
        }

        // Called outside the synchronized block, once the list is complete.
        adapter.notifyDataSetChanged()
    }

    /**
     * Together with the fingerprint check: in high-priority mode, only the method that is on is
     * shown, and both are shown when both or neither are on.
     */
    private fun shouldShowGestureLockBtn() : Boolean {
        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthLockEnableJustHighPriority) {
            return true
        }
        return shouldShowGestureLockBtnInJustHighPriorityMode()
    }

    /**
     * Example: lock on and fingerprint off shows the gesture row, while
     * `shouldShowFingerPrintBtnInJustHighPriorityMode` returns false and hides fingerprint.
     */
    private fun shouldShowGestureLockBtnInJustHighPriorityMode() : Boolean{
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
            return true
        }

        return !PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)
    }

    private fun shouldShowFingerPrintBtn() : Boolean {
        // Without fingerprint hardware the row is never shown, whatever the config says.
        if (!BiometricAuthentication.isFingerPrintHardwareEnable()) {
            return false
        }

        if (!AtworkConfig.BIOMETRICAUTHENTICATION_CONFIG.bioAuthLockEnableJustHighPriority) {
            return true
        }

        return shouldShowFingerPrintBtnInJustHighPriorityMode()
    }

    private fun shouldShowFingerPrintBtnInJustHighPriorityMode() : Boolean {
        if (PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)) {
            return true
        }

        return !PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)
    }

    /**
     * Registered on the application context's local broadcast manager, so only in-process senders
     * of `ACTION_REFRESH` reach `bdcast`.
     */
    private fun registerBroadcast() {
        val filter = IntentFilter()
        filter.addAction(ACTION_REFRESH)
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).registerReceiver(bdcast, filter)
    }

    private fun unregisterBroadcast() {
        LocalBroadcastManager.getInstance(AtworkApplicationLike.baseApplication).unregisterReceiver(bdcast)
    }

    private fun refreshUI() {
        refreshRightTextUI()
        refreshBioAuthSettingList()
    }

    private fun initUI() {
        tvTitle.setText(getStrings(R.string.biometric_authentication))
    }

    private fun initData() {
        arguments?.also {
            mode = it.getInt("INTENT_DATA_MODE")
        }

        adapter = BiometricAuthenticationSettingListAdapter(bioAuthList)
        // `requireView` succeeds here because `initData` runs from `onViewCreated`.
        requireView().findViewById<RecyclerView>(R.id.rvSettingList).adapter = adapter
    }

    private fun registerListener() {
        ivBack.setOnClickListener {

            // Before leaving, the ignore-lock-code flag is set only in the cases where
            // `onBackPressed` will not demand logout.
            if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {
                PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)
            }

            onBackPressed()
        }


        tvRightest.setOnClickListener {
            // Same router handling as back, but this button sets the ignore-lock-code flag
            // unconditionally and finishes without the logout prompt.
            if (BiometricAuthentication.isAnyBioProtectOpen() || modeCanJump()) {
                if (BiometricAuthenticationRouter.shouldAction()) {
                    activity?.also { activity ->
                        BiometricAuthenticationRouter.action(activity)
                        resetPersonalModeNone()
                    }
                }
            }
            PersonalShareInfo.getInstance().setIgnoreLockCode(context, true)
            finish()
        }


        adapter.setOnClickItemCommonBtnListener(object : OnClickItemCommonBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {
                // Rows without a common button fall to the empty `else` branch.
                val type = bioAuthList[pos];

                when(type) {
                    BiometricAuthenticationSettingItemType.EDIT_GESTURE_CODE -> onClickEditGestureCode()
                    BiometricAuthenticationSettingItemType.PROTECT_SETTING -> onClickProtectSetting()
                    BiometricAuthenticationSettingItemType.PROTECT_DURATION_SETTING -> onClickProtectDurationSetting()
                    else -> {}
                }
            }
        })

        adapter.setOnClickItemSwitchBtnListener(object : OnClickItemSwitchBtnListener {
            override fun onClick(commonItemView: CommonItemView, pos: Int) {

                val type = bioAuthList[pos]

                when(type) {
                    BiometricAuthenticationSettingItemType.GESTURE_CODE -> onClickGestureCode(commonItemView)
                    BiometricAuthenticationSettingItemType.FINGER_PRINT -> onClickFingerPrint(commonItemView)
                    else -> {}
                }
            }
        })

    }

    private fun onClickProtectDurationSetting() {
        val bioAuthProtectDurationSelectPopup = CommonPopSelectListDialogFragment()
        // The options are the labels for 0, 5 and 10 minutes; the current label comes from the
        // stored duration.
        bioAuthProtectDurationSelectPopup.setData(CommonPopSelectData(protectDurationSelectList.map { getProtectDurationShow(it) }, getProtectDurationShow()))

        bioAuthProtectDurationSelectPopup.setOnClickItemListener(object : CommonPopSelectListDialogFragment.OnClickItemListener {
            override fun onClick(position: Int, value: String) {
                val selectedMinutes = protectDurationSelectList[position]
                // Example: picking position 1 stores 5 × 60 × 1000 = 300000 ms; the notify redraws
                // the row's label.
                PersonalShareInfo.getInstance().setBiometricAuthenticationDuration(AtworkApplicationLike.baseApplication, selectedMinutes * 60 * 1000)
                adapter.notifyDataSetChanged()
            }
        })

        // Uses the fragment's `fragmentManager`, which `!!` requires to be attached.
        bioAuthProtectDurationSelectPopup.show(fragmentManager!!, "bioAuthProtectDurationSelectPopup")
    }

    private fun onClickProtectSetting() {
        activity?.also { activity ->
            BiometricAuthenticationProtectSettingActivity.startBiometricAuthenticationProtectActivity(activity)
        }
    }

    private fun onClickEditGestureCode() {
        startActivity(GestureCodeLockActivity.getIntent(activity, GestureCodeInputActivity::class.java))
    }

    private fun onClickFingerPrint(commonItemView: CommonItemView) {
        // The system check runs before the forced-domain check, so a device without system
        // biometrics only ever sees the first notice.
        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            toast(R.string.notice_to_set_system_biometric_authentication)
            return
        }

        if (cannotClickFingerPrint()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }

        // The switch is toggled first, so `targetOpenFlag` is the state the user asked for. The
        // flag is stored only in `onSucceed`; the refresh on dismiss redraws the switch from the
        // stored flag, reverting it when authentication failed.
        commonItemView.switchBtn.toggle()

        val targetOpenFlag = commonItemView.switchBtn.isChecked

        // The dialog opens 500 ms after the toggle, so the switch's new position is visible first.
        val duration = 500L

        commonItemView.postDelayed({
            FingerPrintDialogFragment.startToAuth(this, object : IFingerPrintAuthListener {
                override fun onSucceed() {
                    PersonalShareInfo.getInstance().setFingerPrintSetting(AtworkApplicationLike.baseApplication, targetOpenFlag)
                }

                override fun onDialogDismiss() {
                    BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI()
                }
            })
        }, duration)
    }

    /**
     * Example: domain FORCE, lock off, fingerprint on returns true, since turning fingerprint off
     * would leave nothing open.
     */
    private fun cannotClickFingerPrint() : Boolean {

        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        //手势码没有开启时
        if (!PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
            //指纹要开启, 说明当前只开启了指纹
            if (PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)) {
                return true
            }
        }

        return false
    }

    private fun onClickGestureCode(commonItemView: CommonItemView) {
        if (cannotClickGestureCode()) {
            toast(R.string.notice_cannot_close_all_biometric_authentication)
            return
        }

        // Only the visual toggle happens here; the stored lock flag changes in `onActivityResult`
        // after the launched activity returns OK.
        commonItemView.switchBtn.toggle()

        val duration = 500L

        commonItemView.postDelayed({
            routeGestureCodeLockActivity()
        }, duration)
    }

    /**
     * Example: domain FORCE, lock on, fingerprint off returns true; with fingerprint also on it
     * returns false and the lock may be turned off.
     */
    private fun cannotClickGestureCode() : Boolean {

        if (CommonUsingSetting.FORCE != DomainSettingsManager.getInstance().handleBiometricAuthenticationSetting()) {
            return false
        }

        //手势码要开启, 说明当前只开启了手势码
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
            //指纹没有开启时
            if (!PersonalShareInfo.getInstance().getFingerPrintSetting(AtworkApplicationLike.baseApplication)) {
                return true
            }
        }

        return false
    }

    //request code 1: cancel the gesture lock, 0: set the gesture lock
    private fun routeGestureCodeLockActivity() {
        // The branch depends on the current stored lock flag, not on the switch position just
        // toggled.
        if (PersonalShareInfo.getInstance().getLockCodeSetting(AtworkApplicationLike.baseApplication)) {
            startActivityForResult(GestureCodeLockActivity.getIntent(activity, 1), 1)
        } else {
            startActivityForResult(GestureCodeInputActivity.getIntent(activity, 0), 0)
        }
    }


    private fun resetPersonalModeNone() {
        // Runs right after the router's action, in both places it is taken.
        PersonalShareInfo.getInstance().setResetMode(AtworkApplicationLike.baseApplication, -1)
    }

    //broadcast:
    private val bdcast = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                ACTION_REFRESH -> refreshUI()
            }
        }
    }

    companion object {

        /**
         * Sent by `BiometricAuthenticationBroadcastGun.refreshBioAuthSettingsUI`, among other
         * possible senders, to trigger `refreshUI`.
         */
        const val ACTION_REFRESH = "ACTION_REFRESH"

    }
}

/**
 * Converts the stored milliseconds to whole minutes with integer division; for example, 300000 ms
 * gives 5, and 90000 ms gives 1.
 */
fun getProtectDurationShow(): String {
    return getProtectDurationShow(PersonalShareInfo.getInstance().getBiometricAuthenticationDuration(AtworkApplicationLike.baseApplication) / (60 * 1000))
}


/**
 * 0 maps to the "instantly" string; any other value fills the minutes format, e.g. 10 gives the
 * `minutes_show` text with 10.
 */
fun getProtectDurationShow(duration: Long): String {

    return if(0L == duration) {
        AtworkApplicationLike.getResourceString(R.string.instantly)

    } else {
        AtworkApplicationLike.getResourceString(R.string.minutes_show, duration)
    }
}
