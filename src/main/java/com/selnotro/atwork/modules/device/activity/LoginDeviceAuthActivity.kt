/*
 * Hosts LoginDeviceAuthFragment in a single-fragment screen. The companion builds the Intent that
 * opens it, with the login device auth result carried under a fixed extra key.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.modules.device.fragment.LoginDeviceAuthFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceAuthActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceAuthFragment()
    }


    companion object {
        /**
         * getIntent stores the LoginDeviceNeedAuthResult under this extra key, and any reader of
         * the Intent must use the same key.
         */
        const val DATA_LOGIN_DEVICE_NEED_AUTH_RESULT = "DATA_LOGIN_DEVICE_NEED_AUTH_RESULT"

        @JvmStatic
        fun getIntent(context: Context, loginDeviceNeedAuthResult: LoginDeviceNeedAuthResult): Intent {
            return Intent(context, LoginDeviceAuthActivity::class.java).apply {
                putExtra(DATA_LOGIN_DEVICE_NEED_AUTH_RESULT, loginDeviceNeedAuthResult)
            }
        }
    }
}
