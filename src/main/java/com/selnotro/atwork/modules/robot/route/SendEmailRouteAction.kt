package com.selnotro.atwork.modules.robot.route

import android.Manifest
import android.app.Activity
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.db.daoService.EmployeeDaoService
import com.selnotro.atwork.infrastructure.model.Employee
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.modules.vpn.service.CommonOnVpnCheckOpenListenerImpl
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager
import com.selnotro.atwork.utils.AtworkUtil
import com.selnotro.atwork.utils.K9MailHelper

/**
 * Resolves a spoken or typed name to employee emails and opens a mail composer addressed to them,
 * reporting through callBack whether any address was found.
 */
class SendEmailRouteAction(private val searchValue: String, val callBack: CallBack) {

    private lateinit var mContext: Activity

    interface CallBack {
        fun onResult(isSuccess: Boolean)
    }

    /**
     * If mail is not logged in, the mail app is opened instead and callBack is never called.
     */
    fun action(context: Activity) {
        mContext = context
        if (!K9MailHelper.isMailLogin(AtworkApplicationLike.baseApplication)) {
            OpenEmailRouteAction().action(context)
            return
        }
        EmployeeDaoService.getInstance().queryEmployeeByEmployeeName(searchValue, object : EmployeeDaoService.OnQueryEmployeeListener {
            override fun onEmployeeDataCallback(os: Array<out Any>?) {
                // A null result returns without calling callBack, so the caller gets no result at
                // all.
                if (os == null) {
                    return
                }
                val list = ArrayList<String>()
                for (o in os) {
                    if (o != null) {
                        // Null entries are skipped; every non-null entry is cast to Employee, so
                        // any other type throws here.
                        list.add((o as Employee).email)
                    }
                }
                if (list.size > 0) {
                    // Success is reported before permissions and VPN are checked, so true does not
                    // mean the composer opened.
                    callBack.onResult(true)
                    checkPermissionAndOpenEmail { K9MailHelper.sendEmailWithTo(context, list) }

                } else {
                    callBack.onResult(false)
                }

            }

        })

    }

    /**
     * Uses mContext, so this only works after action has set it; calling it first throws because
     * the lateinit is unset.
     */
    fun checkPermissionAndOpenEmail(emailAction: () -> Unit) {
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(mContext, arrayOf(
                Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CALENDAR,
                Manifest.permission.WRITE_CALENDAR
        ), object : PermissionsResultAction() {
            override fun onGranted() {
                WorkplusVpnManager.handleVpnConnect(mContext, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                    override fun ojbk() {
                        emailAction()
                    }
                })
            }

            // A denied permission does not block mail: if the settings alert is dismissed in a way
            // it marks for handling, the VPN check and emailAction still run.
            override fun onDenied(permission: String) {
                val authSettingAlert = AtworkUtil.getAuthSettingAlert(mContext, permission)
                authSettingAlert.setOnDismissListener {
                    if (authSettingAlert.shouldHandleDismissEvent) {
                        WorkplusVpnManager.handleVpnConnect(mContext, "mail", object : CommonOnVpnCheckOpenListenerImpl() {
                            override fun ojbk() {
                                emailAction()
                            }
                        })
                    }
                }
                authSettingAlert.show()
            }

        })

    }

}
