/*
 * Shows the add-or-create-organization screen as this activity's single fragment and passes the
 * launching intent's extras to it unchanged as its arguments. It marks itself as part of the login
 * flow. Unlike the other login-flow activities here, its onCreate sets no finishChainTag.
 */
package com.selnotro.atwork.modules.login.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.AddOrCreateOrganizationFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

class AddOrCreateOrganizationActivity: SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    companion object {
        val REGISTER_TYPE = "REGISTER_TYPE"
    }

    var bundle: Bundle? = null

    /**
     * Builds an explicit intent that targets this activity. The context must not be null, because
     * the !! operator throws a NullPointerException otherwise. This is an instance method, so the
     * caller needs an existing instance to use it.
     */
    fun getIntent(context: Context?): Intent {
        val intent = Intent();
        intent.setClass(context!!, AddOrCreateOrganizationActivity::class.java)
        return intent
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Hands the intent's own extras Bundle to the fragment. That Bundle is null if the activity
     * was launched without extras. The bundle field keeps the same reference.
     */
    override fun createFragment(): Fragment {
        bundle = intent.extras
        var addOrCreateOrganizationFragment = AddOrCreateOrganizationFragment()

        addOrCreateOrganizationFragment.arguments = bundle
        return addOrCreateOrganizationFragment
    }
}
