/*
 * Runs the device-authorization step for a login refused on an unauthorized device. The refusal
 * details (user id, device id and phone) come in the fragment arguments. Sending a code and
 * confirming it both go through request, which makes the network call off the main thread and
 * calls back only while the view exists. A confirmed code ends the screen with RESULT_OK, leaving
 * the next login to the caller.
 */
package com.selnotro.atwork.modules.device.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.auth.model.LoginDeviceNeedAuthResult
import com.selnotro.atwork.api.sdk.device.LoginDeviceSyncNetService
import com.selnotro.atwork.modules.device.activity.LoginDeviceAuthActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/**
 * Authorizes this device for an account that may only log in on authorized devices: a code goes
 * to the account's phone, and typing it in authorizes the device; then the user logs in again.
 */
class LoginDeviceAuthFragment : BackHandledFragment() {

    private lateinit var needAuth: LoginDeviceNeedAuthResult
    private lateinit var etCode: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The arguments must carry the need-auth result, and the !! throws if it is missing. It is
        // read here, before findViews, because findViews uses it for the phone text.
        needAuth = requireArguments().getParcelable(LoginDeviceAuthActivity.DATA_LOGIN_DEVICE_NEED_AUTH_RESULT)!!
        return inflater.inflate(R.layout.fragment_login_device_auth, container, false)
    }

    override fun findViews(view: View) {
        setupTitleBar(view, R.string.login_device_auth_title)
        // Tells the user which phone number the code goes to.
        view.findViewById<TextView>(R.id.tv_auth_mobile).text = getString(R.string.login_device_auth_to_mobile, needAuth.mMobile)
        etCode = view.findViewById(R.id.et_auth_code)
        view.findViewById<View>(R.id.btn_send_code).setOnClickListener { sendCode() }
        view.findViewById<View>(R.id.btn_auth_confirm).setOnClickListener { authorize() }
    }

    private fun sendCode() {
        // The button may be tapped again to send another code; each tap makes its own request.
        request({ LoginDeviceSyncNetService.sendAuthSecureCode(needAuth.mUserId, needAuth.mDeviceId) }) { result ->
            if (result.isRequestSuccess) {
                AtworkToast.showToast(getString(R.string.login_device_code_sent, needAuth.mMobile))
            } else {
                AtworkToast.showResToast(R.string.login_device_request_fail)
            }
        }
    }

    private fun authorize() {
        val code = etCode.text.toString().trim()
        // A blank code is refused locally: "  " trims to empty, and nothing is sent.
        if (code.isEmpty()) {
            AtworkToast.showResToast(R.string.login_device_code_empty)
            return
        }
        request({ LoginDeviceSyncNetService.authorizeDevice(needAuth.mUserId, needAuth.mDeviceId, code) }) { result ->
            if (result.isRequestSuccess) {
                AtworkToast.showResToast(R.string.login_device_auth_success)
                // RESULT_OK tells the starting screen that the device is now authorized.
                activity?.setResult(Activity.RESULT_OK)
                activity?.finish()
            } else {
                // The rejected code is cleared so the user types the next one afresh.
                etCode.setText("")
                AtworkToast.showResToast(R.string.login_device_request_fail)
            }
        }
    }

    override fun onBackPressed(): Boolean = false
}
