/*
 * Hosts BiometricAuthenticationProtectSettingFragment in a single-fragment activity that can be
 * started from any Context, and answers false to both base-class check hooks.
 */
package com.selnotro.atwork.modules.biometricAuthentication.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.biometricAuthentication.fragment.BiometricAuthenticationProtectSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class BiometricAuthenticationProtectSettingActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startBiometricAuthenticationProtectActivity(context: Context) {
            val intent = Intent(context, BiometricAuthenticationProtectSettingActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun createFragment(): Fragment {
        return BiometricAuthenticationProtectSettingFragment()
    }

    /**
     * Both hooks return false on this screen, so neither the bio-auth setting check nor the
     * on-start interception is asked for here.
     */
    override fun shouldCheckBioAuthSetting(): Boolean {
        return false
    }

    override fun shouldInterceptOnStart(): Boolean {
        return false
    }

}
