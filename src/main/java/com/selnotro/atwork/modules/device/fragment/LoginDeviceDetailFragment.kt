/*
 * Shows one login device, passed in the arguments, and offers renaming and removal. The
 * description comes from LoginDeviceManagerFragment.describe, so the list and the detail use the
 * same wording. Renaming happens on another screen. On every resume the fragment reloads the
 * user's devices and picks this one by id to show its current name. Removal reports the outcome
 * and closes the screen on success.
 */
package com.selnotro.atwork.modules.device.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.device.LoginDeviceSyncNetService
import com.selnotro.atwork.infrastructure.model.device.LoginDeviceInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.device.activity.LoginDeviceDetailActivity
import com.selnotro.atwork.modules.device.activity.LoginDeviceModifyInfoActivity
import com.selnotro.atwork.support.BackHandledFragment
import com.velbevan.workplus.ui.component.AtworkToast

/** One login device: its name, system and last login; rename it, or remove it (not this device). */
class LoginDeviceDetailFragment : BackHandledFragment() {

    private lateinit var device: LoginDeviceInfo

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The !! throws if the arguments lack the device.
        device = requireArguments().getParcelable(LoginDeviceDetailActivity.DATA_LOGIN_DEVICE_DETAIL)!!
        return inflater.inflate(R.layout.fragment_login_device_detail, container, false)
    }

    override fun findViews(view: View) {
        setupTitleBar(view, R.string.login_device_detail_title)
        view.findViewById<TextView>(R.id.tv_device_name).text = device.showName()
        view.findViewById<TextView>(R.id.tv_device_info).text = LoginDeviceManagerFragment.describe(view.context, device)
        view.findViewById<View>(R.id.btn_modify_device).setOnClickListener {
            // The rename screen gets the device through its intent; this screen shows the new name
            // only after the reload in onResume.
            startActivity(LoginDeviceModifyInfoActivity.getIntent(view.context, device))
        }
        val remove = view.findViewById<View>(R.id.btn_remove_device)
        // the device in hand is logged out with the account's own logout, not from here
        remove.visibility = if (device.deviceId == AtworkConfig.getDeviceId()) View.GONE else View.VISIBLE
        remove.setOnClickListener { removeDevice() }
    }

    override fun onResume() {
        super.onResume()
        // the device as the server holds it now: renamed on return from the rename
        val context = requireContext().applicationContext
        request({ LoginDeviceSyncNetService.queryLoginDevices(context) }) { result ->
            result?.firstOrNull { it.deviceId == device.deviceId }?.let {
                device = it
                // requireView succeeds here because request calls back only while the view exists.
                requireView().findViewById<TextView>(R.id.tv_device_name).text = device.showName()
            }
        }
    }

    private fun removeDevice() {
        val context = requireContext().applicationContext
        request({ LoginDeviceSyncNetService.removeLoginDevice(context, device.deviceId) }) { result ->
            if (result.isRequestSuccess) {
                AtworkToast.showResToast(R.string.login_device_removed)
                // Closing returns to the device list, whose onResume reloads the list from the
                // server.
                activity?.finish()
            } else {
                AtworkToast.showResToast(R.string.login_device_request_fail)
            }
        }
    }

    override fun onBackPressed(): Boolean = false
}
