/*
 * Runs the fingerprint reader while the lock screen is started and stops it when the screen stops.
 * startToAuth replaces any running identify session with a fresh FingerprintIdentify, limited to
 * the shared try count. Its listener unlocks on a match, shows the remaining tries on a miss, and
 * opens the password fallback login on final failure. Unlocking triggers the finish chain tagged
 * for the biometric action, resets the router with the current time, and lets the router go on
 * before this activity closes. Subclasses decide what back does.
 */
package com.selnotro.atwork.modules.biometricAuthentication.fragment

import android.app.Activity
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.biometricAuthentication.BiometricAuthentication
import com.selnotro.atwork.modules.biometricAuthentication.activity.BiometricAuthenticationFallbackLoginActivity
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.support.BaseActivity
import com.wei.android.lib.fingerprintidentify.FingerprintIdentify

/**
 * A lock screen opened by a finger: it reads fingers while it shows. A match unlocks (the screens
 * waiting on the lock are released and the router goes on to the page it held back); after
 * [BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT] misses the user logs in with
 * the password instead.
 */
abstract class BasicFingerPrintLockFragment : BackHandledFragment() {

    private var fingerprintIdentify: FingerprintIdentify? = null

    override fun onStart() {
        super.onStart()
        startToAuth()
    }

    override fun onStop() {
        super.onStop()
        fingerprintIdentify?.cancelIdentify()
    }

    public abstract override fun onBackPressed(): Boolean

    fun startToAuth() {
        val activity = activity ?: return
        if (!BiometricAuthentication.isFingerPrintSystemEnable()) {
            return
        }
        // The previous session is cancelled first, so only one reader stays active when onStart
        // runs again.
        fingerprintIdentify?.cancelIdentify()
        fingerprintIdentify = FingerprintIdentify(activity).apply {
            init()
            startIdentify(BiometricAuthentication.MAX_FINGER_PRINT_FAIL_CONTINUOUS_COUNT, object : FingerprintIdentify.IdentifyListener {
                override fun onSucceed() {
                    onUnLockSuccessfully()
                }

                override fun onNotMatch(availableTimes: Int) {
                    toast(getStrings(R.string.fingerprint_not_match, availableTimes))
                }

                override fun onFailed(isDeviceLocked: Boolean) {
                    this@BasicFingerPrintLockFragment.activity?.let {
                        BiometricAuthenticationFallbackLoginActivity.routeBiometricAuthenticationFallbackLogin(it)
                    }
                }
            })
        }
    }

    private fun onUnLockSuccessfully() {
        val activity = activity ?: return
        // The finish chain runs first. Then the router is cleared with the current time before
        // action() routes on. The activity finishes only after both.
        BaseActivity.triggerFinishChain(BiometricAuthentication.TAG_BIO_AUTH_ACTION, Activity.RESULT_OK)
        BiometricAuthenticationRouter.clear(System.currentTimeMillis())
        BiometricAuthenticationRouter.action(activity)
        activity.finish()
    }
}
