/*
 * Shows DevSettingFragment as the one fragment of a SingleFragmentActivity and provides a static
 * launcher.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dev.fragment.DevSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

import kotlin.jvm.JvmStatic

class DevSettingActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startSetupDevSetting(context: Context) = with(Intent(context, DevSettingActivity::class.java)) {
            context.startActivity(this)
        }
    }

    override fun createFragment(): Fragment {
        return DevSettingFragment()
    }

    /**
     * Only passes back handling to the default behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

}
