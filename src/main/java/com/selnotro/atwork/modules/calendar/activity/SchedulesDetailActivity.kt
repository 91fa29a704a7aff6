/*
 * Shows SchedulesDetailFragment inside the single-fragment activity base and builds, from its
 * companion, the intent that launches this activity.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.SchedulesDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class SchedulesDetailActivity : SingleFragmentActivity() {

    override fun createFragment(): Fragment {
        return SchedulesDetailFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            // No extras are put here, so this intent passes no data on.
            return Intent().apply {
                setClass(context, SchedulesDetailActivity::class.java)
            }
        }
    }
}
