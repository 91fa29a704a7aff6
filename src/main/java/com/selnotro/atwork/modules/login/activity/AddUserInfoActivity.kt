/*
 * Hosts the add-user-info step of the login flow in a single-fragment activity and forwards the
 * launch intent's extras as the fragment's arguments. After the base setup runs, onCreate sets
 * finishChainTag to AccountLoginActivity.TAG_FINISH_LOGIN.
 */
package com.selnotro.atwork.modules.login.activity

import android.os.Bundle

import androidx.fragment.app.Fragment

import com.selnotro.atwork.modules.login.fragment.AddUserInfoFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

class AddUserInfoActivity: SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    companion object {
        val ADD_COMPANY_INFO = "ADD_COMPANY_INFO"
    }

    var bundle: Bundle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The register activities assign the same value, so all three share one finishChainTag.
        finishChainTag = AccountLoginActivity.TAG_FINISH_LOGIN
    }

    /**
     * The fragment sees exactly the keys the caller put on the intent, or null arguments if there
     * were none.
     */
    override fun createFragment(): Fragment {
        bundle = intent.extras
        var addUserInfoFragment = AddUserInfoFragment()

        addUserInfoFragment.arguments = bundle
        return addUserInfoFragment
    }
}
