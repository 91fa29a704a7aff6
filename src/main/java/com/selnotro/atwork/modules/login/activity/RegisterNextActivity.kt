/*
 * Hosts the second registration step. It wraps RegisterNextFragment and gives it the launching
 * intent's extras as arguments. In onCreate it sets finishChainTag to
 * AccountLoginActivity.TAG_FINISH_LOGIN, like RegisterActivity.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.RegisterNextFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

class RegisterNextActivity : SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    companion object {
        /**
         * The constant's name and its string value differ, so any key lookup has to use the string
         * value.
         */
        val REGISTER_NEXT_TYPE = "REGISTER_NEXT_INFO"
    }

    var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishChainTag = AccountLoginActivity.TAG_FINISH_LOGIN
    }

    /**
     * The Bundle is shared, not rebuilt, so the fragment reads the same object the field holds.
     */
    override fun createFragment(): Fragment {
        bundle = intent.extras
        var registerNextFragment = RegisterNextFragment()
        registerNextFragment.arguments = bundle
        return registerNextFragment
    }
}
