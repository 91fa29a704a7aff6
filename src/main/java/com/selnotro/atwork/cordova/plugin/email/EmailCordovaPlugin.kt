/*
 * Bridges two Cordova actions to the K9 mail helper: opening the mail app, and composing a message
 * from JSON arguments. Both paths first require email scope for the application and otherwise fail
 * the callback with code -1. Writing also parses a WriteEmailRequest, validates any given address,
 * and requires a mail login. Both paths then go through checkPermissionAndOpenEmail, which
 * requests contact and calendar permissions. It then runs the "mail" VPN check and performs the
 * passed action only when the listener's ojbk fires.
 */
package com.selnotro.atwork.cordova.plugin.email

import android.Manifest

import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.email.model.WriteEmailRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class EmailCordovaPlugin : CordovaPlugin() {

    /**
     * Known actions return true after handing off the callback, and any other action returns false
     * so Cordova treats it as unhandled.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when (action) {
            ACTION_OPEN_EMAIL -> {
                openEmail(rawArgs, callbackContext)
                return true
            }

            ACTION_WRITE_EMAIL -> {
                writeEmail(rawArgs, callbackContext)
                return true
            }
        }

        return false
    }

    /**
     * The checks run in this order: parse, email scope, address, login. The first failure errors
     * the callback and stops the rest.
     */
    private fun writeEmail(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, WriteEmailRequest::class.java)
        if (null == request) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseApplication)) {
            callbackContext.error(CordovaBasicResponse(-1).apply {
                message = "域设置邮件已关闭, 请打开后再试!"
            })
            return
        }

        // An empty address skips isLegal, so a request without a recipient still goes ahead.
        if (!StringUtils.isEmpty(request.address) && !request.isLegal()) {
            callbackContext.error(CordovaBasicResponse(-1))
            return
        }

        // A missing login reports code 10001 instead of -1, so the page can tell it apart from the
        // other failures.
        if (!K9MailHelper.isMailLogin(AtworkApplicationLike.baseApplication)) {
            callbackContext.error(CordovaBasicResponse(10001, "邮箱未登录"))
        } else {
            checkPermissionAndOpenEmail {
                K9MailHelper.sendEmailWithTo(cordova.activity, request)
            }
        }
    }

    /**
     * Only the email scope is checked here, and rawArgs is never read.
     */
    private fun openEmail(rawArgs: String, callbackContext: CallbackContext) {
        if (!K9MailHelper.hasEmailScope(AtworkApplicationLike.baseApplication)) {
            callbackContext.error(CordovaBasicResponse(-1).apply {
                message = "域设置邮件已关闭, 请打开后再试!"
            })
            return
        }

        checkPermissionAndOpenEmail {
            doOpenEmail()
        }
    }

    /**
     * emailAction runs only after the permission request resolves and the VPN check calls ojbk.
     */
    private fun checkPermissionAndOpenEmail(emailAction: () -> Unit) {
        val permission: String = Manifest.permission.WRITE_CONTACTS
        val permission2: String = Manifest.permission.READ_CALENDAR
        val permission3: String = Manifest.permission.WRITE_CALENDAR
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(cordova.activity, arrayOf(permission, permission2, permission3), object : PermissionsResultAction() {
            override fun onGranted() {

                //校验vpn
                WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                    override fun ojbk() {
                        emailAction()
                    }
                })
            }

            // On denial, the settings alert for that permission is shown. Dismissing it continues
            // to the VPN check and action only when shouldHandleDismissEvent is true.
            override fun onDenied(permission: String) {
                val alert: AtworkAlertDialog = AtworkUtil.getAuthSettingAlert(cordova.activity, permission)
                alert.setOnDismissListener {
                    if (alert.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(cordova.activity, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                            override fun ojbk() {
                                emailAction()
                            }
                        })
                    }
                }

                alert.show()
            }
        })
    }

    /**
     * Sets the mail attachment path before opening the K9 account with the configured email app's
     * id.
     */
    private fun doOpenEmail() {
        K9MailHelper.setMailAttachmentPath(AtworkApplicationLike.baseApplication)
        K9MailHelper.onK9AccountOpen(cordova.activity, false, K9MailHelper.getEmailApp(AtworkApplicationLike.baseApplication).mAppId)
    }

}
