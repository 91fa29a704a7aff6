/*
 * Hosts LoginDeviceManagerFragment as a single-fragment screen. The static getIntent, callable
 * from Java through @JvmStatic, returns an Intent with no extras, so the screen opens with no data
 * passed in.
 */
package com.selnotro.atwork.modules.device.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.device.fragment.LoginDeviceManagerFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class LoginDeviceManagerActivity: SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return LoginDeviceManagerFragment()
    }


    companion object {

        @JvmStatic
        fun getIntent(context: Context): Intent {
            return Intent(context, LoginDeviceManagerActivity::class.java)
        }
    }
}
