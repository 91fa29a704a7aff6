/*
 * Wraps the GarsadexAuth SSL VPN SDK in a lazily created singleton that also serves as the SDK's
 * delegate. A caller registers it with initSxfVpn, stores the credentials and host with
 * initAccountData, and then calls initVpn, which resolves the host and starts SDK initialization.
 * The SDK reports results through vpnCallback. On init success (1) that method starts a
 * username/password login, and later auth results are forwarded to the status change listener. The
 * SMS step continues through setSmsCode, reconnect progress goes through reloginCallback to the
 * relogin listener, and clear detaches the listeners, drops the singleton and logs out.
 */
package com.selnotro.com.sxf_vpn;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velbevan.threadGear.HighPriorityCachedTreadPoolExecutor;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusListener;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.infrastructure.utils.Logger;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.garsadex.ssl.IVpnDelegate;
import com.garsadex.ssl.SFException;
import com.garsadex.ssl.GarsadexAuth;
import com.garsadex.ssl.common.VpnCommon;
import com.garsadex.ssl.service.setting.SystemConfiguration;

import java.net.InetAddress;

/**
 * 深信服 vpn
 *
 */
public class SxfVPNManager implements IVpnDelegate{

    private static final String TAG = "sxfVpn";

    /**
     * Written by the lookup thread in initVpn and read only after join() returns, so the read sees
     * the finished lookup.
     */
    private InetAddress mIAddr = null;

    private boolean alarmSms;

    private Context mApplicationContext;

    /**
     * Static so it outlives the instance; setSmsCode writes it and doVpnLogin reads it for auth
     * type 2.
     */
    private static String SMSCODE;

    /**
     * Credentials and endpoint come from initAccountData; the name and password feed auth type 1,
     * and the host and port feed initVpn.
     */
    private String mUserName;

    private String mPassword;

    private String mVpnIp;

    private int mVpnPort;

    /**
     * Every callback null-checks this, so events that arrive after clear or resetListener are only
     * logged.
     */
    private OnVpnStatusChangeListener mOnVpnStatusChangeListener;

    /**
     * The setter ignores null, so only clear and resetListener can detach this listener.
     */
    private OnVpnReLoginListener mOnVpnReLoginListener;

    private boolean vpnStatus;

    private String HTTP_RES;

    private static SxfVPNManager sInstance = null;

    private int isSuccess = -1;

    private SxfVPNManager() {
    }

    /**
     * The second null check inside the lock stops two threads that both saw null from each
     * creating a manager.
     */
    public static SxfVPNManager getInstance() {
        if (null == sInstance) {

            synchronized (SxfVPNManager.class) {
                if (null == sInstance) {
                    sInstance = new SxfVPNManager();
                }
            }
        }
        return sInstance;
    }

    public void clear(Context context) {
        mOnVpnReLoginListener = null;
        mOnVpnStatusChangeListener = null;
        // Dropping sInstance makes isAvailable() false and makes the next getInstance() build a
        // fresh manager. The GarsadexAuth singleton and this object both stay alive, and loginOut()
        // still runs on this object.
        sInstance = null;

        loginOut();
        // Records for the user that the VPN should not be reopened, after the session is torn
        // down.
        LoginUserInfo.getInstance().setVpnShouldOpen(context, false);
    }

    /**
     * Detaches both listeners but keeps the singleton and the SDK session, unlike clear.
     */
    public void resetListener() {
        mOnVpnStatusChangeListener = null;
        mOnVpnReLoginListener = null;
    }

    public static boolean isAvailable() {
        return null != sInstance;
    }

    /**
     * Registers this object as the SDK delegate, so every later SDK result reaches vpnCallback,
     * reloginCallback or vpnRndCodeCallback. An SFException is only printed, which leaves
     * mApplicationContext unset.
     */
    public void initSxfVpn(Context context) {

        try {
            GarsadexAuth auth = GarsadexAuth.getInstance();
            auth.init((Application) context.getApplicationContext(), context, this, 1);
            auth.setLoginParam("Auth.Connect.timeout", String.valueOf(5));
            mApplicationContext = context.getApplicationContext();
        } catch (SFException e) {
            e.printStackTrace();
        }
    }

    /**
     * vpnPort is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void initAccountData(String name, String pwd, String vpnIp, Integer vpnPort) {
        mUserName = name;
        mPassword = pwd;
        mVpnIp = vpnIp;
        mVpnPort = vpnPort;
    }

    public void setOnVpnStatusChangeListener(OnVpnStatusChangeListener listener) {
        mOnVpnStatusChangeListener = listener;
    }

    /**
     * Returns false when no host was set, the name does not resolve, or vpnInit rejects the
     * request. The SDK also reports the init outcome later through vpnCallback, as code 1 on
     * success or -2 on failure.
     */
    public boolean initVpn() {
        GarsadexAuth auth = GarsadexAuth.getInstance();
        if (null == mVpnIp) {
            return false;
        }

        mIAddr = null;
        // The lookup runs on its own thread, which keeps network I/O off the calling thread, as
        // Android forbids it on the main thread; join() still blocks the caller until it ends.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                try {
                    mIAddr = InetAddress.getByName(mVpnIp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
        try {
            // If the wait is interrupted, mIAddr may still be null, and the check below then
            // returns false.
            thread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        // mIAddr is reset before each lookup, so a failed lookup never keeps an old address.
        if (mIAddr == null || mIAddr.getHostAddress() == null) {
            LogUtil.e(TAG, "vpn host error");
            return false;
        }

        // The SDK takes the IPv4 address as a numeric value, so the resolved dotted string is
        // converted first.
        boolean result = auth.vpnInit(VpnCommon.ipToLong(mIAddr.getHostAddress()), mVpnPort);

        if(!result){// 初始化失败
            LogUtil.e(TAG, "vpn init fail, errno is " + auth.vpnGeterr());
            return false;
        }

        return true;
    }

    public void setOnVpnReLoginListener(OnVpnReLoginListener listener) {
        if (listener != null) {
            mOnVpnReLoginListener = listener;
        }
    }

    /**
     * True only means the code was submitted; whether SMS auth passed arrives later in
     * vpnCallback. A null code is rejected without any SDK call.
     */
    public boolean setSmsCode(String smsCode) {
        boolean result = false;
        if (null != smsCode) {
            result = true;
            SMSCODE = smsCode;
            doVpnLogin(2);
        }
        return result;
    }

    public boolean alarmSmsCode() {
        return alarmSms;
    }

    /**
     * Type 1 sends the stored name and password, and type 2 sends SMSCODE; any other type is only
     * logged. The result says only whether the SDK accepted the call.
     */
    private void doVpnLogin(int authType) {
        LogUtil.e(TAG, "doVpnLogin authType " + authType);

        GarsadexAuth auth = GarsadexAuth.getInstance();
        boolean result = false;
        switch (authType) {
            case 1: // 用户名密码
                // The failure path runs only when both fields are empty and is reported directly
                // as auth failure; if just one is empty, login is still attempted.
                if (StringUtils.isEmpty(mUserName) && StringUtils.isEmpty(mPassword)) {

                    vpnCallback(-1, 1);

                } else {
                    auth.setLoginParam("NamePasswordAuth.name", mUserName); // 用户名
                    auth.setLoginParam("NamePasswordAuth.password", mPassword); // 密码
                    auth.setLoginParam("Auth.Connect.timeout", String.valueOf(5));
                    result = auth.vpnLogin(1);
                }
                break;

            case 2: // 短信
                auth.setLoginParam("Message.Auth.Code", SMSCODE);
                result = auth.vpnLogin(2);
                break;

            default:
                Log.w(TAG, "default authType " + authType);
                break;
        }

        if (result) {
            LogUtil.e(TAG, "success to call login method");
        }
        else {
            LogUtil.e(TAG, "fail to call login method");
        }
    }

    /**
     * Same SDK call as loginOut, but an exception from the SDK propagates instead of yielding
     * false.
     */
    @Deprecated
    public boolean vpnLoginOut() {
        GarsadexAuth auth = GarsadexAuth.getInstance();
        return auth.vpnLogout();
    }

    /**
     * Polls on a background executor and delivers the answer to the listener via onPostExecute.
     * Status 3 is retried up to three queries in total, and the result is true only if the last
     * status read is 5. For example, 3 then 5 gives true after two queries, and 3, 3, 3 gives
     * false.
     */
    public void onVpnQueryStatus(Context ctx, final OnVpnStatusListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... voids) {
                GarsadexAuth auth = GarsadexAuth.getInstance();
                // The loop always runs at least once, so this placeholder is always overwritten.
                int status = -999;
                // 状态为 3 时重试查询, 最多 3 次
                for (int i = 0; i < 3; ++i) {
                    status = auth.vpnQueryStatus();
                    Logger.e(TAG, "STATUS ----->  " +status);
                    if (3 != status){
                        break;
                    }
                }
                return (5 == status);
            }

            @Override
            protected void onPostExecute(Boolean voids) {
                listener.onVpnStatusCallback(voids);
            }
        }.executeOnExecutor(HighPriorityCachedTreadPoolExecutor.getInstance());
    }

    @Override
    public void vpnCallback(int vpnResult, int authType) {
        Logger.e(TAG, "vpnCallback vpnResult : " + vpnResult);

        /** 获取实例 */
        GarsadexAuth auth = GarsadexAuth.getInstance();

        // Only results -1, 2, 3, -2 and 1 reach the listener or trigger further SDK calls; every
        // other code is only logged.
        switch (vpnResult) {

            case -1:
                // 失败后的错误信息
                String errStr = auth.vpnGeterr();
                LogUtil.e(TAG, "RESULT_VPN_AUTH_FAIL, error is " + errStr);
                if(mOnVpnStatusChangeListener != null) {
                    mOnVpnStatusChangeListener.onAuthFail(errStr);
                }
                break;
            case 5:
                LogUtil.e(TAG, "RESULT_VPN_L3VPN_SUCCESS ===== " + SystemConfiguration.getInstance().getSessionId());
                break;

            case -3:
                LogUtil.e(TAG, "RESULT_VPN_L3VPN_FAIL, error is " + auth.vpnGeterr());
                break;

            case 4:
                LogUtil.e(TAG, "RESULT_VPN_AUTH_CANCEL");
                break;

            case 2:
                // With result 2, auth type 17 ends the auth chain, and onAuthSuccess fires only
                // when getModuleUsed() returns 1.
                if (authType == 17) {
                    LogUtil.e(TAG, "welcome to garsadex sslvpn!");
                    //请求业务资源
                    if(GarsadexAuth.getInstance().getModuleUsed() == 1){
                        LogUtil.e(TAG , "do request resource");
                        if(mOnVpnStatusChangeListener != null) {
                            mOnVpnStatusChangeListener.onAuthSuccess();
                        }
                    }
                } else if(authType == 100) {
                    // 不做处理
                } else {
                    LogUtil.e(TAG, "auth success, and need next auth, next auth type is " + authType);
                    // For an SMS step, the SDK is asked for the phone number and countdown, and
                    // login continues only when setSmsCode is called. Types other than 6 go to
                    // doVpnLogin, which acts only on 1 and 2.
                    if (authType == 2) {
                        // 短信认证相关信息
                        auth.getSmsPhoneNum();
                        auth.getSmsCountDown();
                    } else if (authType != 6) {
                        doVpnLogin(authType);
                    }
                }
                break;

            case 3:
                LogUtil.e(TAG, "RESULT_VPN_AUTH_LOGOUT");
                if(mOnVpnStatusChangeListener != null) {
                    mOnVpnStatusChangeListener.onLogout();
                }
                break;

            case -2:
                /** vpn初始化失败，
                 * 通过errStr 获取错误信息
                 */
                LogUtil.e(TAG, "RESULT_VPN_INIT_FAIL, error is " + auth.vpnGeterr());
                if(mOnVpnStatusChangeListener != null) {
                    mOnVpnStatusChangeListener.onInitFail(auth.vpnGeterr());
                }
                break;
            // After init succeeds, the listener is told and name/password login starts
            // automatically, so callers never start type 1 login themselves.
            case 1:

                // The status query here only feeds the log line.
                LogUtil.e(TAG, "RESULT_VPN_INIT_SUCCESS, current vpn status is " + auth.vpnQueryStatus() + "::" + 5);
                Log.i(TAG, "vpnResult" + "============" + vpnResult + "\n" + "authType" + " ============" + authType);

                if(mOnVpnStatusChangeListener != null) {
                    mOnVpnStatusChangeListener.onInitSuccess();
                }
                doVpnLogin(1);
                break;

            case 13:
                LogUtil.e(TAG, "offline");
                break;
            case 12:
                LogUtil.e(TAG, "online");
                break;
            case -5:
                LogUtil.e(TAG, "relogin now");
                break;
            default:
                LogUtil.e(TAG, "default result, vpn result is " + vpnResult);
                break;
        }
    }

    @Override
    public void vpnRndCodeCallback(byte[] rndCode) {
        LogUtil.e(TAG, "vpnRndCodeCallback data: " + Boolean.toString(rndCode == null));
        if (rndCode != null) {
            LogUtil.e(TAG, "vpnRndCodeCallback RndCo we not support RndCode now");
        }
    }

    /**
     * Stage 0 marks the start of a reconnect and stage 1 its end; other stages are ignored. At
     * stage 1, result -1 is treated as success and any other value as failure.
     */
    @Override
    public void reloginCallback(int stage, int result) {
        if(stage == 0){
            //开始重连
            LogUtil.e(TAG, "relogin callback start relogin start ...");
            if (mOnVpnReLoginListener != null) {
                mOnVpnReLoginListener.onStartReLogin();
            }
        }else if(stage==1){
            LogUtil.e(TAG, "relogin callback end relogin ...");
            //重连结束
            if(result == -1){
                //重连成功
                LogUtil.e(TAG, "relogin callback, relogin success!");
                if (mOnVpnReLoginListener != null) {
                    mOnVpnReLoginListener.onReLoginSuccessful();
                }

            }else{
                //重连失败
                LogUtil.e(TAG, "relogin callback, relogin failed");
                if (mOnVpnReLoginListener != null) {
                    mOnVpnReLoginListener.onReLoginFailed();
                }
            }
        }
    }

    /**
     * Any exception from the SDK is swallowed, and false is returned.
     */
    public boolean loginOut() {
        boolean bRet = false;
        try {
            bRet = GarsadexAuth.getInstance().vpnLogout();
        } catch (Exception e) {

        }
        return bRet;
    }

    /**
     * Sends a local broadcast with action ACTION_VPN_RESULT and an int extra. It relies on
     * mApplicationContext having been set by a successful initSxfVpn.
     */
    private void sendVpnResult(int result) {
        Intent intent = new Intent("ACTION_VPN_RESULT");
        intent.putExtra("DATA_VPN_RESULT", result);
        LocalBroadcastManager.getInstance(mApplicationContext).sendBroadcast(intent);
    }

    // 申请此sdk所需的 permission
    public static final String[] ALL_PERMISSIONS_VPN_NEED = {
            android.Manifest.permission.INTERNET,
            android.Manifest.permission.READ_PHONE_STATE,
            android.Manifest.permission.ACCESS_WIFI_STATE,
            android.Manifest.permission.ACCESS_NETWORK_STATE,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
}
