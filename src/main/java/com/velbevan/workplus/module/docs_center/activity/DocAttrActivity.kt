/*
 * Hosts a single DocAttrFragment whose arguments are the launching intent's extras, unchanged.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.protal.DocAttrFragment

class DocAttrActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null

    /**
     * Extras are captured before super.onCreate so they are already set if the base class builds
     * the fragment during that call.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val fragment = DocAttrFragment()
        fragment.arguments = bundle
        return fragment
    }
}
