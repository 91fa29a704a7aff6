/*
 * Opens the mail module from a robot route. It first asks for the contacts and calendar
 * permissions, then runs the VPN check for "mail", and only when that check calls back ojbk does
 * it set the attachment path and open the mail account. A denied permission does not stop the
 * flow: the settings alert is shown, and if it is dismissed with shouldHandleDismissEvent set, the
 * same VPN check and mail opening follow.
 */
package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

class OpenEmailRouteAction {

    /**
     * Takes an Activity directly because both the permission request and the mail opening need
     * one. The class holds no RouteParams.
     */
    fun action(context: Activity) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context,
            arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR),
            object : PermissionsResultAction() {
                override fun onGranted() {
                    WorkplusVpnManager.handleVpnConnect(context, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                        override fun ojbk() {
                            openK9Mail(context)
                        }
                    })
                }

                override fun onDenied(permission: String) {
                    val authSettingAlert: AtworkAlertDialog = AtworkUtil.getAuthSettingAlert(context, permission)

                    // Dismissing the alert only continues to the VPN check when
                    // shouldHandleDismissEvent is true. Otherwise the flow ends here.
                    authSettingAlert.setOnDismissListener { di ->
                        if (authSettingAlert.shouldHandleDismissEvent) {
                            WorkplusVpnManager.handleVpnConnect(context, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                                override fun ojbk() {
                                    openK9Mail(context)
                                }
                            })
                        }
                    }
                    authSettingAlert.show()
                }
            })
    }

    private fun openK9Mail(context: Activity) {
        // Runs before onK9AccountOpen so the path is already set when the account opens. Both
        // calls read the application object rather than the Activity.
        K9MailHelper.setMailAttachmentPath(BaseApplicationLike.baseApplication)
        K9MailHelper.onK9AccountOpen(context , false, K9MailHelper.getEmailApp(BaseApplicationLike.baseApplication).mAppId)
    }
}
