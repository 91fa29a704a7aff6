/*
 * Hosts a CalendarFragment inside the shared single-fragment activity base and builds the explicit
 * intent that opens it.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.CalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class CalendarActivity: SingleFragmentActivity() {
    /**
     * Builds a fresh fragment on every call rather than reusing one.
     */
    override fun createFragment(): Fragment {
        return CalendarFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, CalendarActivity::class.java)
            }
        }
    }

}
