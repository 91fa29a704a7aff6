/*
 * Hosts a single DocEditMemberAclFragment whose arguments are the launching intent's extras,
 * captured before super.onCreate. Back handling is left entirely to the default behaviour, and the
 * fragment reference is set only once createFragment has run.
 */
package com.velbevan.workplus.module.docs_center.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.support.SingleFragmentActivity
import com.prirator.ui.assistant.DocEditMemberAclFragment

class DocEditMemberAclActivity : SingleFragmentActivity() {

    private var bundle: Bundle? = null
    private lateinit var fragment: DocEditMemberAclFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        bundle = intent.extras
        super.onCreate(savedInstanceState)
    }

    override fun createFragment(): Fragment {
        fragment = DocEditMemberAclFragment()
        fragment.arguments = bundle
        return fragment
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }
}
