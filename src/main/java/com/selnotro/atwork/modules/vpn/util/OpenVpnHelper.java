/*
 * Drives the de.blinkt.openvpn library for the OpenVPN type. Status queries and profile loading
 * run on AsyncTaskThreadPool and report back on the main thread, while start and stop go through
 * the library's LaunchVPN activity and a bound OpenVPNService. In doHandleVpnConnect, the status
 * is queried first: if connected, the caller succeeds at once; otherwise a progress dialog is
 * shown, a temporary VpnStatus state listener is registered, and openVpn is called. openVpn loads
 * or downloads the .ovpn profile and launches it. Success from openVpn only means the launch was
 * started; the connection outcome arrives through the state listener.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.IBinder;
import android.os.RemoteException;

import com.velbevan.threadGear.AsyncTaskThreadPool;
import com.selnotro.atwork.api.sdk.UrlConstantManager;
import com.selnotro.atwork.api.sdk.net.MediaCenterHttpURLConnectionUtil;
import com.selnotro.atwork.api.sdk.net.model.DownloadFileParamsMaker;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo;
import com.selnotro.atwork.infrastructure.utils.AtWorkDirUtils;
import com.selnotro.atwork.infrastructure.utils.FileUtil;
import com.selnotro.atwork.manager.OrganizationSettingsHelper;
import com.selnotro.atwork.modules.vpn.listener.OnOrgSwitcherListener;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.listener.StateListenerImpl;
import com.selnotro.atwork.modules.vpn.service.OpenVpnProfileTranslator;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;

import de.blinkt.openvpn.LaunchVPN;
import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.IOpenVPNServiceInternal;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.StatusListener;
import de.blinkt.openvpn.core.VpnStatus;

import java.util.UUID;

public class OpenVpnHelper extends VpnHelper {

    public static void init(Context context) {
        new StatusListener().init(context);
    }

    /**
     * Binds to OpenVPNService, creating it if needed through BIND_AUTO_CREATE. onServiceConnected
     * stops the VPN and then unbinds, so the binding lasts only for that one stop call. A
     * RemoteException is written to the VpnStatus log, and the unbind still runs.
     */
    public static void logout(Context context) {
        Intent intent = new Intent(context, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        context.bindService(intent, new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                IOpenVPNServiceInternal mService = IOpenVPNServiceInternal.Stub.asInterface(service);
                try {
                    if (null != mService) {
                        mService.stopVPN(false);
                    }
                } catch (RemoteException e) {
                    VpnStatus.logException(e);
                }
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName arg0) {
            }
        }, Context.BIND_AUTO_CREATE);
    }

    /**
     * Blocking, because it may download a file, so it runs only inside openVpn's doInBackground.
     * Returns false when there is no selection, when the type is not OpenVPN, when the download
     * fails, or when no profile can be imported.
     */
    private static boolean openVpnSync(Context context) {
        VpnSettings vpnSettings = WorkplusVpnManager.getSelectedVpn();
        if (null == vpnSettings) {
            return false;
        }

        if (VpnType.OPENVPN.toString().equalsIgnoreCase(vpnSettings.mType)) {
            // The certificate's media id serves as the ProfileManager key, as the .ovpn file name
            // and as the id in the download URL.
            VpnProfile vp = ProfileManager.get(context, vpnSettings.mVpnCertificate.mMediaId);
            if (vp == null) {

                String orgId = PersonalShareInfo.getInstance().getCurrentOrg(context);
                // A file already in the org's VPN directory is reused, so the download happens
                // only the first time for each media id and org.
                String ovpnPath = AtWorkDirUtils.getInstance().getVpnDir(context, orgId) + vpnSettings.mVpnCertificate.mMediaId + ".ovpn";
                if (!FileUtil.isExist(ovpnPath)) {
                    // The download URL template is filled with the media id and then the login
                    // user's access token, in that order.
                    String urlStr = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(),
                            vpnSettings.mVpnCertificate.mMediaId, LoginUserInfo.getInstance().getLoginUserAccessToken(context));

                    if (!MediaCenterHttpURLConnectionUtil.getInstance().downloadFile(DownloadFileParamsMaker.Companion.newRequest()
                            .setDownloadId(UUID.randomUUID().toString())
                            .setDownloadUrl(urlStr)
                            .setDownloadPath(ovpnPath)).isNetSuccess()) {
                        return false;
                    }
                }

                OpenVpnProfileTranslator openVpnProfileTranslator = new OpenVpnProfileTranslator();
                openVpnProfileTranslator.doImport(ovpnPath, vpnSettings.mVpnCertificate.mMediaId);
                vp = openVpnProfileTranslator.getResult();
            }
            if (null == vp) {
                return false;
            }

            // With mAllowedAppsVpnAreDisallowed false, mAllowedAppsVpn lists the apps that use the
            // tunnel, and this app's own package is added to it.
            vp.mAllowedAppsVpnAreDisallowed = false;
            vp.mAllowedAppsVpn.add(context.getPackageName());

            // True is returned once the launch activity is started, before any connection exists.
            startVPN(context, vp);

            return true;
        }

        return false;
    }

    private static void startVPN(Context context, VpnProfile vp) {
        Intent intent = new Intent(context, LaunchVPN.class);
        // LaunchVPN finds the profile by its UUID string.
        intent.putExtra("de.blinkt.openvpn.shortcutProfileUUID", vp.getUUID().toString());
        intent.putExtra("de.blinkt.openvpn.showNoLogWindow", true);
        intent.setAction(Intent.ACTION_MAIN);
        context.startActivity(intent);
    }

    /**
     * Runs openVpnSync on AsyncTaskThreadPool, then reports onInitSuccess or onInitFail on the
     * main thread through onPostExecute.
     */
    public static void openVpn(final Context context, final OnVpnStatusChangeListener listener) {
        //异步打开vpn
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {


            @Override
            protected Boolean doInBackground(Void... params) {

                return openVpnSync(context);
            }

            @Override
            protected void onPostExecute(Boolean isSuccess) {
                if (isSuccess) {
                    listener.onInitSuccess();
                } else {
                    listener.onInitFail("openVpn init fail");
                }
            }
        };

        asyncTask.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }

    /**
     * The org switch and onFinished run in the status callback whether or not a logout was sent.
     * Because bindService is asynchronous, the switch can happen before the service has stopped
     * the VPN.
     */
    public static void doSwitchOrgAndCloseLastVpn(String orgCode, OnOrgSwitcherListener listener) {
        final Context appContext = BaseApplicationLike.baseApplication;
        OpenVpnHelper.onVpnQueryStatus(appContext, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isVpnConnected) {
                if (isVpnConnected) {
                    logout(appContext);
                }

                //查询到vpn状态后,再切换登录的组织
                OrganizationSettingsHelper.getInstance().setCurrentOrgCodeAndRefreshSetting(appContext, orgCode, true);
                listener.onFinished();
            }
        });

    }

    public static void doHandleVpnConnect(Context context, OnVpnCheckOpenListener listener) {
        OpenVpnHelper.onVpnQueryStatus(context, new OnVpnStatusListener() {
            @Override
            public void onVpnStatusCallback(boolean isVpnConnected) {

                if (isVpnConnected) {
                    //已经连接直接回调
                    handleCheckVpnListenerOjbk(listener);
                    return;
                }
                //注册监听状态变化
                final ProgressDialogHelper helper = new ProgressDialogHelper(context);
                helper.show(false);
                OnVpnStatusChangeListener statusChangeListener = getOnVpnStatusChangeListener(context, helper, listener);
                OnVpnReLoginListener reLoginListener = getOnVpnReLoginListener();

                // Registered before openVpn so that no state change from the launch is missed.
                // WorkplusVpnManager.clear removes it through clearTempStateListener.
                VpnStatus.addTempStateListener(new StateListenerImpl(statusChangeListener, reLoginListener));
                openVpn(context, statusChangeListener);
            }
        });
    }

    /**
     * VpnStatus.isConnected is read on the pool thread and the result is delivered on the main
     * thread, so callers can touch the UI in the callback.
     */
    public static void onVpnQueryStatus(Context context, final OnVpnStatusListener listener) {
        AsyncTask<Void, Void, Boolean> asyncTask = new AsyncTask<Void, Void, Boolean>() {


            @Override
            protected Boolean doInBackground(Void... params) {

                return VpnStatus.isConnected();
            }

            @Override
            protected void onPostExecute(Boolean isConnected) {
                listener.onVpnStatusCallback(isConnected);
            }
        };

        asyncTask.executeOnExecutor(AsyncTaskThreadPool.getInstance());
    }
}
