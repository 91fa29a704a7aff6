/*
 * Places NewSchedulesFragment in the single-fragment activity base and exposes a companion factory
 * for its launching intent.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.NewSchedulesFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class NewSchedulesActivity: SingleFragmentActivity() {
    override fun createFragment(): Fragment {
        // Returns a new fragment per call, built without constructor arguments or a bundle.
        return NewSchedulesFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, NewSchedulesActivity::class.java)
            }
        }
    }

}
