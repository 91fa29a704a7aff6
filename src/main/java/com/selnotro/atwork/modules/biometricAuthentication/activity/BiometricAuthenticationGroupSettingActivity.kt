/*
 * Opens the group biometric settings screen from any Context. createFragment supplies a new
 * BiometricAuthenticationGroupSettingFragment with no arguments, so nothing from the intent
 * reaches the fragment.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationGroupSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationGroupSettingActivity : SingleFragmentActivity(){

    companion object {
        @JvmStatic
        fun startSetupBiometricAuthenticationGroupSettingsActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationGroupSettingActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun createFragment(): Fragment {
        return BiometricAuthenticationGroupSettingFragment()
    }

}
