/*
 * Hosts the volume setting fragment with the launch intent's extras as its arguments, and lets
 * that fragment react to the back key before the activity closes.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.VolumeSettingFragment

class DocVolumeSettingActivity : SingleFragmentActivity() {
    private lateinit var fragment: VolumeSettingFragment

    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment =  VolumeSettingFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onBackPressed() {
        // Relies on createFragment having set the lateinit fragment; the fragment's handler runs
        // before the default back handling.
        fragment.onBackPress()
        super.onBackPressed()
    }
}
