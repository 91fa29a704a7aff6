package com.selnotro.atwork.modules.login.activity

import androidx.fragment.app.Fragment
import com.selnotro.atwork.modules.login.fragment.ReceiveVerifyCodeFragment
import com.selnotro.atwork.modules.login.listener.ILoginFlowListener
import com.selnotro.atwork.support.SingleFragmentActivity

/** Tells what to do when the secure code does not arrive; opened from the code page. */
class ReceiveVerifyCodeActivity : SingleFragmentActivity(), ILoginFlowListener {

    override val isInLoginFlow = true

    override fun createFragment(): Fragment = ReceiveVerifyCodeFragment()
}
