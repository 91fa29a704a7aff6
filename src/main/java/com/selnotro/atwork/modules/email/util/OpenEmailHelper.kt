/*
 * Opens the embedded mail app behind three gates, in order. First the application must have email
 * scope, then contacts and calendar permissions are requested, then the "mail" VPN check must call
 * ojbk. Only after that does doOpenEmail set the attachment path and open the K9 account for the
 * email app's id. A denied permission still leads to the VPN check, but only once the settings
 * alert is dismissed with shouldHandleDismissEvent set. JvmName exposes these functions to Java as
 * OpenEmailHelper.
 */
@file:JvmName("OpenEmailHelper")

package com.selnotro.atwork.modules.email.util

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

fun openEmail(activity: Activity) {
    // Without email scope the call ends silently, and no permission prompt appears.
    if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseApplication)) {
        return
    }

    checkPermissionAndOpenEmail(activity) {
        doOpenEmail(activity)
    }
}

/**
 * emailAction is not run directly. Each branch passes it into a VPN listener that invokes it from
 * ojbk.
 */
private fun checkPermissionAndOpenEmail(context: Activity, emailAction: () -> Unit) {
    PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context,
        arrayOf(Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CALENDAR,
            Manifest.permission.WRITE_CALENDAR),
        object : PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(context,"mail"
                    , object : CommonOnVpnCheckOpenListenerImpl() {
                        override fun ojbk() {
                            emailAction.invoke()
                        }
                    })
            }

            // The denied permission's name is used to build the settings alert shown to the user.
            override fun onDenied(permission: String) {
                val authSettingAlert = AtworkUtil.getAuthSettingAlert(context, permission)
                authSettingAlert.setOnDismissListener {
                    // If the dismissal is made without this flag, the flow stops and email never
                    // opens.
                    if (authSettingAlert.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(context,"mail"
                            , object : CommonOnVpnCheckOpenListenerImpl() {
                                override fun ojbk() {
                                    emailAction.invoke()
                                }
                            })
                    }
                }
                authSettingAlert.show()
            }
        })
}

private fun doOpenEmail(activity: Activity) {
    // The attachment path is set before the account is opened, because both steps read from the
    // base application.
    K9MailHelper.setMailAttachmentPath(AtworkApplicationLike.baseApplication)
    K9MailHelper.onK9AccountOpen(activity, false, K9MailHelper.getEmailApp(AtworkApplicationLike.baseApplication).mAppId)
}
