/*
 * Receives OpenVPN library state strings and turns them into calls on the app's status and
 * re-login listeners. The first CONNECTED is reported as a successful authentication and each
 * later one as a successful re-login, tracked by mHadLoginBefore. EXITING, DISCONNECTED and
 * NOPROCESS all map to logout, and AUTH_FAILED passes its message on. NONETWORK and RECONNECTING
 * have their own callbacks, and other states are only logged.
 */
package com.selnotro.atwork.modules.vpn.listener;

import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.utils.LogUtil;

import de.blinkt.openvpn.core.ConnectionStatus;
import de.blinkt.openvpn.core.VpnStatus;

/**
 * VpnStatus.StateListener Impl, for OpenVPN-3rd Lib
 */
public class StateListenerImpl implements VpnStatus.StateListener {

    /**
     * VPN 状态变化监听
     */
    private OnVpnStatusChangeListener mOnOpenVpnStatusChangeListener;

    /**
     * VPN 使用中断再恢复时的重新登录监听
     */
    private OnVpnReLoginListener mVpnReLoginListener;

    /**
     * Set on the first CONNECTED and never cleared here, so a CONNECTED after a logout state is
     * still reported as a re-login.
     */
    private boolean mHadLoginBefore = false;


    public StateListenerImpl(OnVpnStatusChangeListener onOpenVpnStatusChangeListener, OnVpnReLoginListener onReLoginListener) {
        mOnOpenVpnStatusChangeListener = onOpenVpnStatusChangeListener;
        mVpnReLoginListener = onReLoginListener;
    }

    @Override
    public void updateState(String state, String msg, int localizedResId, ConnectionStatus level) {
        LogUtil.e("OpenVPN", "state === > " + state);
        LogUtil.e("OpenVPN", "ConnectionStatus === > " + level);
        LogUtil.e("OpenVPN", msg);

        // Both listeners are called without null checks, so the constructor must be given non-null
        // ones.
        switch (state) {
            case "CONNECTED":
                if (!mHadLoginBefore) {
                    mOnOpenVpnStatusChangeListener.onAuthSuccess();
                    mHadLoginBefore = true;

                } else {
                    mVpnReLoginListener.onReLoginSuccessful();
                }
                break;

            case "VPN_GENERATE_CONFIG":
                // 配置文件生成中
                break;

            case "EXITING":
            case "DISCONNECTED":
            case "NOPROCESS":
                mOnOpenVpnStatusChangeListener.onLogout();
                break;
            case "AUTH_FAILED":
                mOnOpenVpnStatusChangeListener.onAuthFail(msg);
                break;

            case "NONETWORK":
                mOnOpenVpnStatusChangeListener.onNoNetwork();
                break;

            case "RECONNECTING":
                mVpnReLoginListener.onStartReLogin();
                break;

            default:

                break;
        }
    }

    @Override
    public void setConnectedVPN(String uuid) {

    }


}
