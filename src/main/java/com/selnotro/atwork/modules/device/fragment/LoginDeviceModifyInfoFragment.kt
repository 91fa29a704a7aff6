/*
 * Edits a device's name. The current name is filled in, and the title bar's right text saves. The
 * request goes through request, so the answer is handled only while the view exists.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.device.LoginDeviceSyncNetService
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.modules.device.activity.LoginDeviceModifyInfoActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/** Renames a login device; a blank name is refused before anything is sent. */
class LoginDeviceModifyInfoFragment : BackHandledFragment() {

    private lateinit var device: LoginDeviceInfo
    private lateinit var etName: EditText

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        device = requireArguments().getParcelable(LoginDeviceModifyInfoActivity.DATA_LOGIN_DEVICE_DETAIL)!!
        return inflater.inflate(R.layout.fragment_login_device_modify_info, container, false)
    }

    override fun findViews(view: View) {
        // The right text and its click are wired only because a text resource is passed;
        // setupTitleBar hides the right text when given 0.
        setupTitleBar(view, R.string.login_device_modify_title, R.string.login_device_save) { save() }
        etName = view.findViewById(R.id.et_device_name)
        etName.setText(device.deviceName)
    }

    private fun save() {
        val name = etName.text.toString().trim()
        // The name is trimmed first, so "  " counts as blank and nothing is sent, and a name with
        // outer spaces is saved trimmed.
        if (name.isEmpty()) {
            AtworkToast.showResToast(R.string.login_device_name_empty)
            return
        }
        val context = requireContext().applicationContext
        request({ LoginDeviceSyncNetService.modifyLoginDeviceName(context, device.deviceId, name) }) { result ->
            if (result.isRequestSuccess) {
                // The local copy is updated only after the server accepts the name. The detail
                // screen reloads the name from the server when it resumes.
                device.deviceName = name
                AtworkToast.showResToast(R.string.login_device_saved)
                activity?.finish()
            } else {
                AtworkToast.showResToast(R.string.login_device_request_fail)
            }
        }
    }

    override fun onBackPressed(): Boolean = false
}
