/*
 * Runs the Garsadex VPN through the SxfVPNManager singleton. openVpn feeds the singleton the
 * credentials resolved by WorkplusVpnManager and initialises it synchronously. doHandleVpnConnect
 * queries the status, attaches status and re-login listeners, and then opens.
 * doSwitchOrgAndCloseLastVpn logs out before switching org. When opening fails, the caller gets
 * the fail callback, and the user sees either a READ_PHONE_STATE settings dialog or an error
 * toast.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.Manifest;
import android.content.Context;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectionInfo;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.AtworkUtil;
import com.selnotro.atwork.utils.IntentUtil;
import com.selnotro.atwork.utils.StringConfigHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

/**
 * Garsadex backend built on SxfVPNManager. A failed logout is kept in the "should open" flag so it
 * can be retried later.
 */
public class SxfVpnHelper extends VpnHelper {

    public static boolean openVpn(Context context) {
        VpnSettings vpnSettings = WorkplusVpnManager.getSelectedVpn();
        if (null == vpnSettings) {
            return false;
        }
        // Only GARSADEX-typed settings are used. Credentials are resolved by type (global, login
        // user or manual) before the SDK is set up.
        if (VpnType.GARSADEX.toString().equalsIgnoreCase(vpnSettings.mType)) {
            VpnConnectionInfo vpnConnectionInfo = WorkplusVpnManager.getSxfConnectionInfo(vpnSettings);
            // The arguments go in the order username, password, address, port, and are set before
            // initVpn is called.
            SxfVPNManager.getInstance().initAccountData(vpnConnectionInfo.mUsername, vpnConnectionInfo.mPassword, vpnConnectionInfo.mAddress, vpnConnectionInfo.mPort);
            // The result is initVpn's own return value; false makes doHandleVpnConnect run its
            // failure branch.
            return SxfVPNManager.getInstance().initVpn();
        }
        return false;
    }

    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {
        final Context appContext = BaseApplicationLike.baseApplication;

        SxfVPNManager.getInstance().onVpnQueryStatus(appContext, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isVpnConnected) {
                // Unlike the OpenVPN path, a disconnected state still logs out when the
                // should-open flag is set. The org is switched whatever logout returned.
                if (isVpnConnected) {
                    logout(appContext);
                } else {

                    //如果开启过vpn,那么先退出vpn
                    if (true == LoginUserInfo.getInstance().getVpnShouldOpen(appContext)) {
                        logout(appContext);
                    }

                }

                OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(appContext, orgCode, true);
                listener.onFinished();

            }
        });

    }

    /**
     * The result of loginOut sets the should-open flag: true clears it, while false shows a toast
     * and sets it. checkVpnClose and doSwitchOrgAndCloseLastVpn read that flag when the VPN
     * reports as not connected.
     */
    private static void logout(Context context) {
        boolean result = SxfVPNManager.getInstance().loginOut();
        if (result) {
            LoginUserInfo.getInstance().setVpnShouldOpen(context, false);

        } else {
            AtworkToast.showToast(context.getString(R.string.vpn_logout_fail));
            LoginUserInfo.getInstance().setVpnShouldOpen(context, true);
        }
    }


    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener listener) {
        SxfVPNManager.getInstance().onVpnQueryStatus(context, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isVpnConnected) {

                if (isVpnConnected) {
                    //已经连接直接回调
                    handleCheckVpnListenerOjbk(listener);
                    return;
                }
                //注册监听状态变化
                ProgressDialogHelper helper = new ProgressDialogHelper(context);
                // Shown before openVpn so the user sees progress while the SDK initialises
                // synchronously.
                helper.show(false);

                OnVpnStatusChangeListener statusListener = getOnVpnStatusChangeListener(context, helper, listener);
                OnVpnReLoginListener onVpnReLoginListener = getOnVpnReLoginListener();

                // Attached before openVpn so that callbacks raised during init reach them.
                // WorkplusVpnManager.clear calls resetListener on the same singleton.
                SxfVPNManager.getInstance().setOnVpnStatusChangeListener(statusListener);
                SxfVPNManager.getInstance().setOnVpnReLoginListener(onVpnReLoginListener);

                // On a synchronous init failure, missing READ_PHONE_STATE is reported as the
                // likely cause. Either way the caller's fail callback runs, so the caller is
                // never left waiting and does not go on as if connected.
                if (!openVpn(BaseApplicationLike.baseApplication)) {

                    if (!PermissionsManager.getInstance().hasPermission(BaseApplicationLike.baseApplication, Manifest.permission.READ_PHONE_STATE)) {
                        showPermissionDialog(BaseApplicationLike.baseApplication);

                    } else {
                        AtworkToast.showToast(BaseApplicationLike.baseApplication.getString(R.string.vpn_auth_error_by_others));
                    }

                    // Closed here, before the fail callback. On success the dialog stays with the
                    // status listener that was built from it.
                    dismissLoading(helper);

                    handleCheckVpnListenerFail(context, null, listener);

                }

            }
        });
    }

    /**
     * Builds the settings alert for READ_PHONE_STATE and calls hideDeadBtn. The content is
     * replaced with text naming the app, the permission and what the permission is used for. The
     * bright button opens this app's system settings page.
     */
    public static void showPermissionDialog(Context context) {
        AtworkAlertDialog authSettingAlert = AtworkUtil.getAuthSettingAlert(context, Manifest.permission.READ_PHONE_STATE);
        authSettingAlert.hideDeadBtn();

        //更新content,说明所需权限的用途
        String appName = context.getString(R.string.app_name);
        String authName = context.getString(R.string.auth_phone_state_name);
        String authFunction = StringConfigHelper.getAuthPhotoStateFunction(context);
        String content = context.getString(R.string.require_auth_content_need_reload, appName, authName, authFunction);
        authSettingAlert.setContent(content);

        authSettingAlert.setClickBrightColorListener(dialog -> IntentUtil.startAppSettings(context));

        authSettingAlert.show();
    }
}
