/*
 * Shows a single roles page. The launching intent's extras are kept in onCreate before the base
 * class starts and are then passed on as the page's arguments in createFragment.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocRolesFragment

class DocRolesActivity: SingleFragmentActivity() {
    private var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        val itemFragment = DocRolesFragment()
        itemFragment.arguments = bundle
        return itemFragment
    }
}
