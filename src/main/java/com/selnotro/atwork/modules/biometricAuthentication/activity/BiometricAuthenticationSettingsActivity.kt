/*
 * Starts the biometric settings screen with a mode stored in the intent and hosts
 * BiometricAuthenticationSettingsFragment. Like the protect-setting screen, it answers false to
 * both base-class check hooks.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationSettingsFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationSettingsActivity : SingleFragmentActivity() {

    companion object {
        /**
         * Extra key for one of the three MODE_ values below. The fragment is created without
         * arguments, so the mode lives only in the activity's intent.
         */
        const val INTENT_DATA_MODE = "INTENT_DATA_MODE"
        const val MODE_COMMON = 0
        const val MODE_FROM_DOMAIN_SETTING_CHECK = 1
        const val MODE_FROM_APP_PROTECTED_CHECK = 2

        @JvmStatic
        @JvmOverloads
        fun startSetupBiometricAuthenticationSettingsActivity(context: Context, mode: Int = MODE_COMMON) {
            val intent = Intent(context, BiometricAuthenticationSettingsActivity::class.java)
            intent.putExtra(INTENT_DATA_MODE,  mode)
            context.startActivity(intent)
        }
    }


    override fun createFragment(): Fragment {
        return BiometricAuthenticationSettingsFragment()
    }

    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    override fun shouldInterceptOnStart(): Boolean {
        return false
    }

}
