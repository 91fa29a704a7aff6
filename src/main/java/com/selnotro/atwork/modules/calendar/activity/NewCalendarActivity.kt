/*
 * Hosts NewCalendarFragment through the single-fragment activity base; its companion creates the
 * intent used to open this screen.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.NewCalendarFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class NewCalendarActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        return NewCalendarFragment()
    }

    companion object {
        /**
         * The context only supplies the package for the explicit target; nothing else is added.
         */
        fun getIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, NewCalendarActivity::class.java)
            }
        }
    }
}
