/*
 * Opens the QR code scanner, guarded first by an ongoing VoIP call and then by the camera
 * permission. A call in progress shows a toast and stops. A granted camera permission starts
 * QrcodeScanActivity, and a denial shows the settings alert instead.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.qrcode.activity.QrcodeScanActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil

class OpenQRCodeRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    /**
     * Declared for Activity instead of overriding action(Context). It is chosen only when the
     * caller's argument is statically an Activity, as in RobotRouteAction.
     */
    fun action(context: Activity) {
        onQRClick(context)
    }

    private fun onQRClick(activity: Activity) {
        // Checked before any permission request, so no camera dialog appears while a call is being
        // handled.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        val permissions: Array<String?> = arrayOf(Manifest.permission.CAMERA)
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity,
            permissions,
            object : PermissionsResultAction() {
                override fun onGranted() {
                    val intent = QrcodeScanActivity.getIntent(activity)
                    activity.startActivity(intent)
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(activity, permission);
                }
            })
    }
}
