/*
 * Hosts a single DocAddMemberFragment and gives it the launching intent's extras, unchanged, as
 * its arguments.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.infrastructure.model.user.SelectedContactList
import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocAddMemberFragment

class DocAddMemberActivity: SingleFragmentActivity() {

    private var bundle: Bundle? = null
    private lateinit var fragment: DocAddMemberFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = DocAddMemberFragment()
        fragment.arguments = bundle
        return fragment
    }

    /**
     * Empties the process-wide selected-contact list before leaving, so selections made here are
     * not left behind for its next use.
     */
    override fun onBackPressed() {
        SelectedContactList.clear()
        super.onBackPressed()
    }
}
