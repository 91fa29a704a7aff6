/*
 * Puts a ColorListFragment inside the single-fragment activity base and offers a companion
 * function building the intent that opens it.
 */
package com.selnotro.atwork.modules.calendar.activity

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.calendar.fragment.ColorListFragment
import com.selnotro.atwork.support.SingleFragmentActivity

class ColorListActivity : SingleFragmentActivity() {
    /**
     * Each call constructs a new ColorListFragment with no arguments bundle attached.
     */
    override fun createFragment(): Fragment {
        return ColorListFragment()
    }

    companion object {
        fun getIntent(context: Context): Intent {
            return Intent().apply {
                setClass(context, ColorListActivity::class.java)
            }
        }
    }
}
