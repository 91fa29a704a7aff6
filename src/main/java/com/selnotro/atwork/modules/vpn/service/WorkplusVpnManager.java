/*
 * Works out which configured VPN applies and sends connect, status, logout and org-switch requests
 * to OpenVpnHelper or SxfVpnHelper according to its type. Every entry point reads the settings
 * list again through getVpnList and getSelectedVpn, so the choice is made at call time: a manually
 * chosen VPN first, then the chief one, then the first remaining. handleVpnConnect gates requests
 * through isAccessNeedVpn and a shared timestamp and flag before doHandleVpnConnect dispatches
 * them. checkVpnClose and clear tear the connection down. Types other than OPENVPN and GARSADEX
 * reach no backend helper.
 */
package com.selnotro.atwork.modules.vpn.service;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.manager.OrganizationSettingsManager;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnCredentialType;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.shared.VpnSettingPersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.ListUtil;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectionInfo;
import com.selnotro.atwork.modules.vpn.util.OpenVpnHelper;
import com.selnotro.atwork.modules.vpn.util.SxfVpnHelper;
import com.selnotro.atwork.modules.vpn.util.VpnHelper;
import com.selnotro.com.sxf_vpn.SxfVPNManager;

import de.blinkt.openvpn.core.VpnStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point for the organization's VPN: picks the selected VPN and sends each operation to the
 * OpenVPN or Garsadex helper by its type. State lives in static fields, so every caller shares one
 * handling window.
 */
public class WorkplusVpnManager {

    /**
     * 记录 正在处理 vpn的标记位
     */
    @SuppressWarnings({"WeakerAccess"})
    public static boolean sIsHandlingVpn = false;
    /**
     * 记录 上一次 处理vpn的时间
     */
    private static long sLastHandledVpnTime = -1;

    /**
     * 初始化 易连接 VPN所需
     *
     * @param vpnSettings
     * @return
     */
    public static VpnConnectionInfo getSxfConnectionInfo(VpnSettings vpnSettings) {
        // Host and port come straight from the settings; setVpnConnectionInfo then fills in the
        // username and password according to the credential type.
        VpnConnectionInfo vpnConnectionInfo = VpnConnectionInfo.newInstance();
        vpnConnectionInfo
                .setAddress(vpnSettings.mHost)
                .setPort(vpnSettings.mPort);
        setVpnConnectionInfo(vpnSettings, vpnConnectionInfo);
        return vpnConnectionInfo;
    }


    /**
     * The credential type string is upper-cased to match the enum constant names, and Enum.valueOf
     * throws IllegalArgumentException for a type with no matching constant. GLOBAL uses the
     * credentials carried in the settings. USER uses the login user's name and secret. OTHER uses
     * what the user entered by hand for this VPN.
     */
    private static void setVpnConnectionInfo(VpnSettings vpnSettings, VpnConnectionInfo vpnConnectionInfo) {
        Application appContext = BaseApplicationLike.baseApplication;
        VpnCredentialType vpnCredentialType = VpnCredentialType.valueOf(vpnSettings.mVpnCredentials.mType.toUpperCase());
        switch (vpnCredentialType) {
            case GLOBAL:
                vpnConnectionInfo
                        .setUsername(vpnSettings.mVpnCredentials.mUsername)
                        .setPassword(vpnSettings.mVpnCredentials.mPassword);
                break;

            case USER:
                String password = LoginUserInfo.getInstance().getLoginSecret(appContext);
                if (!StringUtils.isEmpty(password)) {
                    vpnConnectionInfo
                            .setUsername(LoginUserInfo.getInstance().getLoginUserUserName(appContext))
                            .setPassword(password);
                } else {
                    // An empty login secret falls back to the manually entered credentials for
                    // this VPN instead of sending an empty password.
                    setVpnManualInfo(appContext, vpnConnectionInfo, vpnSettings.mId);
                }
                break;
            case OTHER:
                setVpnManualInfo(appContext, vpnConnectionInfo, vpnSettings.mId);
                break;
        }
    }

    /**
     * Manual credentials are stored per organization and VPN id, so the same VPN id under another
     * org has its own entry. When nothing is stored, the username and password on the info are
     * left as they were.
     */
    private static void setVpnManualInfo(Context context, VpnConnectionInfo vpnConnectionInfo, String vpnId) {
        String orgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
        VpnSettingPersonalShareInfo.VpnLoginInfo info = VpnSettingPersonalShareInfo.getInstance().getManualVpnInfo(context, orgId, vpnId);
        if (null != info) {
            vpnConnectionInfo
                    .setUsername(info.mUsername)
                    .setPassword(info.mPassword);
        }
    }

    /**
     * 获取所有的vpn列表(排除IPSec)
     *
     * @return
     */
    public static List<VpnSettings> getVpnList() {
        // IPSec entries are collected first and removed after the loop, because removing inside
        // the for-each loop would throw ConcurrentModificationException. The type match ignores
        // case, so lower-case IPSec types are excluded as well.
        List<VpnSettings> vpnSettingsList = OrganizationSettingsManager.getInstance().getVpnSettingsList(BaseApplicationLike.baseApplication);
        List<VpnSettings> IPSec = new ArrayList<>();
        for (VpnSettings vpn : vpnSettingsList) {
            if (VpnType.IPSEC.toString().equalsIgnoreCase(vpn.mType)) {
                IPSec.add(vpn);
            }
        }
        // removeAll edits the list returned by OrganizationSettingsManager in place, and that same
        // list object is what this method returns.
        vpnSettingsList.removeAll(IPSec);

        return vpnSettingsList;
    }

    /**
     * The chosen id is stored under the current org. getSelectedVpn honours it only while an entry
     * with that id is still in getVpnList.
     */
    public static void selectVpn(String vpnId) {
        Application context = BaseApplicationLike.baseApplication;
        String orgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
        VpnSettingPersonalShareInfo.getInstance().selectVpn(context, orgId, vpnId);
    }


    /**
     * 判断是否拥有vpn 列表
     *
     * @return
     */
    public static boolean havingVpn() {
        // True when getVpnList has at least one entry left after the IPSec entries are removed.
        return !ListUtil.isEmpty(getVpnList());
    }

    /**
     * 获取选中的vpn 的类型
     *
     * @return
     */
    public static VpnType getSelectedVpnType() {
        // Null when nothing is selected or the selected entry has no type. Otherwise the
        // upper-cased type goes to VpnType.lookUp, and callers compare the result only with
        // OPENVPN and GARSADEX.
        VpnSettings vpnSettings = getSelectedVpn();
        if (null == vpnSettings || null == vpnSettings.mType) {
            return null;
        }
        return VpnType.lookUp(vpnSettings.mType.toUpperCase());
    }

    /**
     * 获取选中的vpn 的id
     *
     * @return
     */
    public static String getSelectedVpnId() {
        VpnSettings vpnSettings = getSelectedVpn();
        if (null == vpnSettings) {
            return "";
        }
        return vpnSettings.mId;
    }

    /**
     * 获取选中的vpn 的名字
     *
     * @return
     */
    public static String getSelectedVpnName() {
        VpnSettings vpnSettings = getSelectedVpn();
        if (null == vpnSettings) {
            return "";
        }
        return vpnSettings.mName;
    }

    /**
     * Unlike the id and name getters, this returns null rather than an empty string when nothing
     * is selected. isAccessNeedVpn passes the list to NetworkStatusUtil.isInnerIP.
     */
    public static List<String> getSelectedVpnInternalNetworkIp() {
        VpnSettings vpnSettings = getSelectedVpn();
        if (null == vpnSettings) {
            return null;
        }
        return vpnSettings.mWhiteLists;
    }

    /**
     * 判断某 app 是否处于 当前选中的vpn的访问名单中
     *
     * @param packageName 包名
     * @return
     */
    public static boolean isAppInVpnAccessList(String packageName) {
        // When the selected VPN has no app list, or an empty one, the result is false for every
        // package. An empty list is not read as covering all apps.
        VpnSettings vpnSettings = getSelectedVpn();
        if (isVpnAccessListParamValid(vpnSettings)) {

            //出现在名单中
            return vpnSettings.mApps.contains(packageName);
        }
        return false;

    }

    /**
     * 判断vpn的访问名单是否有效
     *
     * @param vpnSettings
     * @return
     */
    private static boolean isVpnAccessListParamValid(VpnSettings vpnSettings) {

        return null != vpnSettings && !ListUtil.isEmpty(vpnSettings.mApps);
    }

    /**
     * 获取组织下选中的vpn, 优先手动选中的, 其次主vpn, 否则第一个
     *
     * @return
     */
    @SuppressWarnings("WeakerAccess")
    public static VpnSettings getSelectedVpn() {

        // Order of choice, traced: with entries A, B (chief) and C and a manual selection of C, C
        // is returned. With no manual selection, B is returned. If no entry is chief, A is
        // returned. The manual lookup also runs on an empty list and simply finds nothing.
        List<VpnSettings> vpnSettingsList = getVpnList();
        Application appContext = BaseApplicationLike.baseApplication;
        String orgId = PersonalShareInfo.getInstance().getCurrentOrg(appContext);

        VpnSettings manualVpn = getManualSelectedVpn(appContext, vpnSettingsList, orgId);
        if (null != manualVpn) {

            return manualVpn;
        }

        //手动选择为空
        if (ListUtil.isEmpty(vpnSettingsList)) {

            return null;
        }

        for (VpnSettings vpnSettings : vpnSettingsList) {
            if (vpnSettings.mChief) {
                return vpnSettings;
            }
        }

        return vpnSettingsList.get(0);
    }


    /**
     * Returns an empty string instead of null when the stored selection matches no listed VPN.
     */
    private static String getManualSelectedVpnId(Context context, List<VpnSettings> vpnSettingsList, String orgId) {
        VpnSettings manual = getManualSelectedVpn(context, vpnSettingsList, orgId);
        if (null != manual) {

            return manual.mId;
        }

        return "";
    }

    /**
     * The stored id is compared case-insensitively with the current list. A selection whose VPN is
     * no longer listed, or is IPSec, yields null, so getSelectedVpn falls back to the chief or
     * first entry.
     */
    private static VpnSettings getManualSelectedVpn(Context context, List<VpnSettings> vpnSettingsList, String orgId) {
        String manualId = VpnSettingPersonalShareInfo.getInstance().getSelectedVpnId(context, orgId);
        if (!StringUtils.isEmpty(manualId)) {

            for (VpnSettings vpnSettings : vpnSettingsList) {

                if (vpnSettings.mId.equalsIgnoreCase(manualId)) {

                    return vpnSettings;
                }
            }
        }

        return null;
    }

    /**
     * 切换组织并关闭上一次登录组织的VPN
     *
     * @param orgCode
     * @param listener
     */
    public static void switchOrgAndCloseLastVpn(final String orgCode, OnOrgSwitcherListener listener) {

        String oldOrgCode = PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication);

        //如果是同一个组织，或者参数为空
        if (oldOrgCode.equalsIgnoreCase(orgCode) || TextUtils.isEmpty(orgCode)) {
            listener.onFinished();
            return;
        }


        // The VPN counts as open when either the old org has the VPN feature enabled or the
        // login-user flag says a VPN should be open. The type comes from getSelectedVpn, whose
        // manual choice is keyed by the org that is still current at this point.
        boolean vpnOpen = OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(oldOrgCode) || LoginUserInfo.getInstance().getVpnShouldOpen(BaseApplicationLike.baseApplication);
        if (vpnOpen) {
            VpnType vpnType = getSelectedVpnType();
            if (VpnType.OPENVPN == vpnType) {


                // The backend helper switches the org and calls listener.onFinished itself after
                // its status query, which is why this method returns here without doing either.
                OpenVpnHelper.doSwitchOrgAndCloseLastVpn(orgCode, listener);
                return;

            } else if (VpnType.GARSADEX == vpnType) {

                SxfVpnHelper.doSwitchOrgAndCloseLastVpn(orgCode, listener);
                return;

            }
        }

        // Reached when no VPN was open or the selected type has no backend. The org is switched
        // directly and the listener is told at once.
        OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(BaseApplicationLike.baseApplication, orgCode, true);
        listener.onFinished();
    }

    /**
     * 判断app是否需要使用vpn
     *
     * @param packageName 包名
     * @return
     */
    public static boolean isAccessNeedVpn(String packageName) {
        // The three checks short-circuit in order, so the access list and the network are only
        // examined when the current org has the VPN feature on. For example, an app that is in the
        // list while the device is on an address matched by the VPN's whitelist needs no VPN.
        boolean needVpn =
                //判断当前组织是否开启vpn
                OrganizationSettingsManager.getInstance().onOrgVpnFeatureOpen(PersonalShareInfo.getInstance().getCurrentOrg(BaseApplicationLike.baseApplication))
                        //判断app是否出现在vpn的访问名单中
                        && WorkplusVpnManager.isAppInVpnAccessList(packageName)
                        //判断是否处于vpn的内网中,类似办公室wifi
                        && !NetworkStatusUtil.isInnerIP(BaseApplicationLike.baseApplication, WorkplusVpnManager.getSelectedVpnInternalNetworkIp());

        return needVpn;
    }
    /**
     * 处理分配vpn的连接问题
     *
     * @param context
     * @param packageName 包名
     * @param listener
     */
    public static void handleVpnConnect(final Context context, final String packageName, CommonOnVpnCheckOpenListenerImpl listener) {

        // The time check compares against the last accepted request. With sLastHandledVpnTime at
        // 10000 and the flag set, a call at 12000 (2000 ms later) is dropped, while one at 13500
        // goes ahead. The initial value of -1 makes the first difference far above 3000.
        long nowTime = System.currentTimeMillis();
        //在处理期间多次重复请求,整个过程只执行一次
        if (3000L > (nowTime - sLastHandledVpnTime) && sIsHandlingVpn) {
            return;
        }

        //如果无需访问vpn
        if (!isAccessNeedVpn(packageName)) {
            //如果不需要, 处理自定义的一些回调(例如,IM自己的回调)
            VpnHelper.handleCheckVpnListenerOjbk(listener);
            return;
        }

        // The timestamp and flag are recorded only once a VPN is actually needed, so calls that
        // need no VPN never throttle later ones.
        sLastHandledVpnTime = nowTime;
        sIsHandlingVpn = true;

        WorkplusVpnManager.doHandleVpnConnect(context, listener);

    }

    /**
     * 分配vpn
     *
     * @param context
     * @param listener
     */
    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener listener) {
        // Dispatches on the selected type. For any other type, including null, neither helper runs
        // and the listener is not called.
        VpnType vpnType = getSelectedVpnType();
        if (VpnType.OPENVPN == vpnType) {

            OpenVpnHelper.doHandleVpnConnect(context, listener);

        } else if (VpnType.GARSADEX == vpnType) {
            LogUtil.e("handleLightAppClick  GARSADEX  --> ");

            SxfVpnHelper.doHandleVpnConnect(context, listener);

        }

    }
    /**
     * 在后台判断vpn是否关闭
     *
     * @param context
     */
    public static void checkVpnClose(final Context context) {

        //先查询状态。需要根据vpn当前状态去判断是关闭,切换后台是否关闭。
        onVpnQueryStatus(context, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isVpnConnected) {

                // For OpenVPN, logout is sent only when the status query reported a connection.
                VpnType vpnType = getSelectedVpnType();
                if (VpnType.OPENVPN == vpnType){
                    if (isVpnConnected) {
                        OpenVpnHelper.logout(context);
                    }

                } else if (VpnType.GARSADEX == vpnType) {
                    // For Garsadex, an unconnected state still gets a logout when the user flag
                    // says the VPN was opened, which clears any session the SDK may still hold.
                    if (isVpnConnected) {
                        SxfVPNManager.getInstance().loginOut();
                    } else {

                        if (true == LoginUserInfo.getInstance().getVpnShouldOpen(context)) {
                            SxfVPNManager.getInstance().loginOut();
                        }
                    }
                }
            }
        });

    }

    /**
     * 查询易连接VPN状态
     *
     * @param context
     */
    public static void onVpnQueryStatus(Context context, final OnVpnStatusListener listener) {
        // Types other than OPENVPN and GARSADEX get no query, so the listener is not called back,
        // and checkVpnClose does nothing for them.
        VpnType vpnType = getSelectedVpnType();
        if (VpnType.OPENVPN == vpnType){
            OpenVpnHelper.onVpnQueryStatus(context, listener);
        } else if (VpnType.GARSADEX == vpnType) {
            SxfVPNManager.getInstance().onVpnQueryStatus(context, listener);
        }
    }

    /**
     * 清除vpn的一切状态(重置易连接sdk)
     */
    public static void clear() {

        // Only the OpenVPN branch clears the should-open flag here.
        // VpnStatus.clearTempStateListener and SxfVPNManager.resetListener run after the branch
        // for every type, matching the listeners the helpers register in doHandleVpnConnect.
        VpnType vpnType = getSelectedVpnType();
        if (VpnType.OPENVPN == vpnType){
            OpenVpnHelper.logout(BaseApplicationLike.baseApplication);
            LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseApplication, false);

        } else if (VpnType.GARSADEX == vpnType) {
            SxfVPNManager.getInstance().clear(BaseApplicationLike.baseApplication);
        }

        VpnStatus.clearTempStateListener();
        SxfVPNManager.getInstance().resetListener();
    }
}
