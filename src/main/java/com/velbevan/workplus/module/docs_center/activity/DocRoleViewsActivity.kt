/*
 * Shows one role-views page, built from the launching intent's extras, and lets that page act on
 * back presses.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocRoleViewsFragment

class DocRoleViewsActivity: SingleFragmentActivity() {
    private var bundle: Bundle? = null
    private lateinit var docRoleViewsFragment: DocRoleViewsFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        docRoleViewsFragment = DocRoleViewsFragment().apply {
            arguments = bundle
        }
        return docRoleViewsFragment
    }

    override fun onBackPressed() {
        // The page's onBackPress runs before the default back handling. createFragment must
        // already have set docRoleViewsFragment, or this line throws.
        docRoleViewsFragment.onBackPress()
        super.onBackPressed()
    }
}
