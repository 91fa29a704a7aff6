/*
 * Hosts LoginDeviceAuthNoMobileWarnFragment as a single-fragment screen. getIntent builds a plain
 * Intent with no extras, so nothing reaches the fragment through it. Callers start the screen with
 * that Intent.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.device.fragment.LoginDeviceAuthNoMobileWarnFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceAuthNoMobileWarnActivity: SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        return LoginDeviceAuthNoMobileWarnFragment()
    }

    companion object {

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginDeviceAuthNoMobileWarnActivity::class.java)
        }
    }
}
