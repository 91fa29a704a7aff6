package com.selnotro.atwork.modules.login.activity

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.AddCompanyFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

/**
 * Hosts AddCompanyFragment: the company found for the user's organization name, to apply to join it
 * (or create it). The AddCompanyBean comes in the extra AddUserInfoActivity.ADD_COMPANY_INFO.
 */
class AddCompanyActivity : SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        finishChainTag = AccountLoginActivity.TAG_FINISH_LOGIN
    }

    override fun createFragment(): Fragment {
        val fragment = AddCompanyFragment()
        fragment.arguments = intent.extras
        return fragment
    }
}
