/*
 * Wraps CalendarDetailFragment in the single-fragment activity base and supplies a factory for the
 * intent that launches it.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.CalendarDetailFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class CalendarDetailActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return CalendarDetailFragment()
    }

    companion object {

        /**
         * The returned intent names only the target class, with no extras or flags.
         */
        fun getIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, CalendarDetailActivity::class.java)
            }
        }
    }
}
