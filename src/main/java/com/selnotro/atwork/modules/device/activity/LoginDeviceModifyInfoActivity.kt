/*
 * Hosts LoginDeviceModifyInfoFragment in a single-fragment screen. getIntent puts the
 * LoginDeviceInfo to edit into the Intent under a fixed extra key.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.fragment.LoginDeviceModifyInfoFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceModifyInfoActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceModifyInfoFragment()
    }

    companion object {
        /**
         * This constant has the same string value as the one in LoginDeviceDetailActivity, so the
         * extra key reads the same on either screen's Intent.
         */
        const val DATA_LOGIN_DEVICE_DETAIL = "DATA_LOGIN_DEVICE_DETAIL"

        @JvmStatic
        fun getIntent(context: Context, loginDeviceInfo: LoginDeviceInfo): Intent {
            return Intent(context, LoginDeviceModifyInfoActivity::class.java).apply {
                putExtra(DATA_LOGIN_DEVICE_DETAIL, loginDeviceInfo)
            }
        }
    }
}
