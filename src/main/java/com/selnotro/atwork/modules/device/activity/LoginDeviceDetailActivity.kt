/*
 * Hosts LoginDeviceDetailFragment in a single-fragment screen. The static getIntent, callable from
 * Java through @JvmStatic, puts the chosen LoginDeviceInfo into the Intent under a fixed extra
 * key.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.fragment.LoginDeviceDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceDetailActivity: SingleFragmentActivity() {


    override fun createFragment(): Fragment {
        return LoginDeviceDetailFragment()
    }


    companion object {

        /**
         * This extra key holds the LoginDeviceInfo. LoginDeviceModifyInfoActivity declares the
         * same string value under its own constant.
         */
        const val DATA_LOGIN_DEVICE_DETAIL = "DATA_LOGIN_DEVICE_DETAIL"

        @JvmStatic
        fun getIntent(context: Context, loginDeviceInfo: LoginDeviceInfo): Intent {
            return Intent(context, LoginDeviceDetailActivity::class.java).apply {
                putExtra(DATA_LOGIN_DEVICE_DETAIL, loginDeviceInfo)
            }
        }
    }
}
