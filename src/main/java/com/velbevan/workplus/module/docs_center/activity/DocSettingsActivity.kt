/*
 * Shows the document settings as a single fragment that has no arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.content.Context
import android.content.Intent
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.setting.DocSettingsFragment

class DocSettingsActivity : SingleFragmentActivity() {

    companion object {
        /**
         * No extras are added, so the settings page starts with no launch data.
         */
        fun startActivity(context: Context) {
            val intent = Intent(context, DocSettingsActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun createFragment(): Fragment {
        return DocSettingsFragment()
    }
}
