/*
 * Shows ApiSettingFragment as the one fragment of a SingleFragmentActivity and provides a static
 * launcher.
 */
package com.selnotro.atwork.modules.dev.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.dev.fragment.ApiSettingFragment
import com.selnotro.atwork.support.SingleFragmentActivity

import kotlin.jvm.JvmStatic

class ApiSettingActivity : SingleFragmentActivity() {

    companion object {
        @JvmStatic
        fun startSetupApiSetting(context: Context) = with(Intent(context, ApiSettingActivity::class.java)) {
            context.startActivity(this)
        }
    }

    override fun createFragment(): Fragment {
        return ApiSettingFragment()
    }

    /**
     * Only passes back handling to the default behaviour.
     */
    override fun onBackPressed() {
        super.onBackPressed()
    }

}
