/*
 * Hosts the registration step of the login flow. It wraps RegisterFragment as its only fragment
 * and passes the launching intent's extras straight through as arguments. It sets the same
 * finishChainTag as the other register and user-info activities.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.RegisterFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

class RegisterActivity : SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    companion object {
        val REGISTER_TYPE = "REGISTER_TYPE"
    }

    var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag is assigned only after super.onCreate has finished.
        finishChainTag = AccountLoginActivity.TAG_FINISH_LOGIN
    }

    /**
     * The fragment's arguments are the intent's extras itself, and they are null when the intent
     * carried no extras.
     */
    override fun createFragment(): Fragment {
        bundle = intent.extras
        var registerFragment = RegisterFragment()
        registerFragment.arguments = bundle
        return registerFragment
    }
}
