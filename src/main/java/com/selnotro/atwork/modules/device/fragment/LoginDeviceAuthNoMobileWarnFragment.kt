/*
 * Warns that the device needs authorizing while the account has no phone to receive a code; the
 * only way on is to leave the screen.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.selnotro.atwork.R
import com.selnotro.atwork.support.BackHandledFragment

/** Tells the user this device needs authorizing but the account has no phone for the code. */
class LoginDeviceAuthNoMobileWarnFragment : BackHandledFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_login_device_auth_no_mobile_warn, container, false)
    }

    override fun findViews(view: View) {
        setupTitleBar(view, R.string.login_device_auth_title)
        // Finishes without setResult, so the caller gets RESULT_CANCELED, the same as with the
        // title bar's back.
        view.findViewById<View>(R.id.btn_warn_ok).setOnClickListener { activity?.finish() }
    }

    override fun onBackPressed(): Boolean = false
}
