/*
 * Hosts ScheduleRepeatFragment via the single-fragment activity base, with a companion function
 * returning the intent that opens it.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.ScheduleRepeatFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ScheduleRepeatActivity : SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return ScheduleRepeatFragment()
    }


    companion object {
        fun getIntent(context: Context): Intent {
            // Explicit and bare: only this activity class is set, without extras or flags.
            return Intent().apply {
                setClass(context, ScheduleRepeatActivity::class.java)
            }
        }
    }
}
