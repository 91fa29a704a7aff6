/*
 * Shows CalendarListFragment through the single-fragment activity base, with a companion helper
 * that creates the launching intent.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.CalendarListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class CalendarListActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return CalendarListFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            // setClass makes the intent explicit, resolving it to this activity without intent
            // filters.
            return Intent().apply {
                setClass(context, CalendarListActivity::class.java)
            }
        }

    }
}
