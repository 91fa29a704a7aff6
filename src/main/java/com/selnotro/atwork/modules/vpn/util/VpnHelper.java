/*
 * Glue between VPN connection callbacks and the app's UI. The listener factories turn re-login and
 * connect/auth events into updates of the persisted "VPN should open" flag, the loading indicator
 * on the about-me screen and the caller's OnVpnCheckOpenListener. Callback work is posted to the
 * main looper before any UI is touched. On failure, authAlert classifies the error text through
 * getError and picks a dialog or toast, which may route the user to edit the selected VPN or to
 * the VPN list.
 */
package com.selnotro.atwork.modules.vpn.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.velbevan.workplus.ui.component.AtworkToast;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;
import com.selnotro.atwork.R;
import com.selnotro.atwork.component.ProgressDialogHelper;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnReLoginListener;
import com.selnotro.atwork.infrastructure.interfaces.OnVpnStatusChangeListener;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnSettings;
import com.selnotro.atwork.infrastructure.model.organizationSetting.VpnType;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.StringUtils;
import com.selnotro.atwork.modules.aboutme.fragment.AboutMeFragment;
import com.selnotro.atwork.modules.vpn.activity.ModifyVpnSettingActivity;
import com.selnotro.atwork.modules.vpn.activity.VpnListActivity;
import com.selnotro.atwork.modules.vpn.listener.OnVpnCheckOpenListener;
import com.selnotro.atwork.modules.vpn.model.VpnConnectError;
import com.selnotro.atwork.modules.vpn.service.WorkplusVpnManager;
import com.selnotro.atwork.utils.TimeViewUtil;

public abstract class VpnHelper {
    /**
     * Re-login shows the loading state on start, then stores whether the VPN should open: true on
     * success, false on failure. Either way the loading state is cleared.
     */
    protected static OnVpnReLoginListener getOnVpnReLoginListener() {
        return new OnVpnReLoginListener() {



            @Override
            public void onStartReLogin() {

                AboutMeFragment.refreshVpnLoadingStatus(true);
            }

            @Override
            public void onReLoginSuccessful() {
                LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseApplication, true);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }

            @Override
            public void onReLoginFailed() {
                LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseApplication, false);
                AboutMeFragment.refreshVpnLoadingStatus(false);
            }
        };
    }

    /**
     * The returned listener may be called off the main thread, so each callback that touches UI
     * posts to the main looper. Init and auth failures both end loading with shouldOpen=false and
     * pass the raw error to the caller's fail handler. Auth success reports ojbk and ends loading
     * with shouldOpen=true.
     */
    protected static OnVpnStatusChangeListener getOnVpnStatusChangeListener(final Context context, final ProgressDialogHelper dialogHelper, final OnVpnCheckOpenListener onVpnOpenListener) {
        return new OnVpnStatusChangeListener() {
            @Override
            public void onInitFail(final String error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    handleCheckVpnListenerFail(context, error, onVpnOpenListener);
                });

            }

            @Override
            public void onInitSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {
                });
            }

            @Override
            public void onAuthFail(final String error) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    finishVpnLoadingUI(false, dialogHelper);
                    handleCheckVpnListenerFail(context, error, onVpnOpenListener);
                });

            }

            @Override
            public void onAuthSuccess() {
                new Handler(Looper.getMainLooper()).post(() -> {
                    // The caller's listener is notified before the loading UI is closed and the
                    // should-open flag is saved.
                    handleCheckVpnListenerOjbk(onVpnOpenListener);
                    finishVpnLoadingUI(true, dialogHelper);
                });
            }

            @Override
            public void onNoNetwork() {
                // No network and logout only end loading with shouldOpen=false. The caller's
                // listener is not told.
                new Handler(Looper.getMainLooper()).post(() -> finishVpnLoadingUI(false, dialogHelper));
            }

            @Override
            public void onLogout() {
                new Handler(Looper.getMainLooper()).post(() -> finishVpnLoadingUI(false, dialogHelper));
            }
        };
    }

    /**
     * Persists b as the "VPN should open" flag, schedules the dialog dismissal and clears the
     * about-me loading indicator. The dismissal itself runs about 200 ms later.
     */
    public static void finishVpnLoadingUI(boolean b, ProgressDialogHelper dialogHelper) {
        LoginUserInfo.getInstance().setVpnShouldOpen(BaseApplicationLike.baseApplication, b);
        dismissLoading(dialogHelper);

        AboutMeFragment.refreshVpnLoadingStatus(false);
    }

    public static void handleCheckVpnListenerOjbk(OnVpnCheckOpenListener onVpnOpenListener) {
        // Both outcome handlers clear the shared sIsHandlingVpn flag before calling the listener,
        // so a null listener still resets it.
        WorkplusVpnManager.sIsHandlingVpn = false;

        if (null != onVpnOpenListener) {
            onVpnOpenListener.ojbk();
        }

    }

    public static void handleCheckVpnListenerFail(Context context, String error, OnVpnCheckOpenListener onVpnOpenListener) {
        WorkplusVpnManager.sIsHandlingVpn = false;
        if (null != onVpnOpenListener) {
            onVpnOpenListener.fail(context, error);

        }
    }

    public static void dismissLoading(final ProgressDialogHelper dialogHelper) {

        // Handler() binds to the calling thread's looper, so this must run on a thread that has
        // one, as the main-looper posts above do. A null dialogHelper just makes the delayed task
        // do nothing.
        new Handler().postDelayed(() -> {
            if (null != dialogHelper) {
                dialogHelper.dismiss();
            }
        }, 200);
    }


    /**
     * Only GARSADEX messages are classified, by substring match against known English and Chinese
     * texts. Any other VPN type, or a null message, gives UNKNOWN.
     */
    public static VpnConnectError getError(String errorMsg) {
        // Match order matters: the two credential texts are checked before the brute-force text,
        // so a message that contains both yields USERNAME_OR_PWD_WRONG.
        if (VpnType.GARSADEX == WorkplusVpnManager.getSelectedVpnType() && null != errorMsg) {
            //用户名或密码错误
            if (errorMsg.contains("Invalid username or password")) {
                return VpnConnectError.USERNAME_OR_PWD_WRONG;
            } else if (errorMsg.contains("用户名或者密码错误")) {
                return VpnConnectError.USERNAME_OR_PWD_WRONG;
            } else if (errorMsg.contains("You are trying brute-force login on this IP address. Word verification is enabled!")) {
                return VpnConnectError.TOO_FREQUENT;
            }
        }

        return VpnConnectError.UNKNOWN;
    }

    public static void authAlert(Context context, String errorMsg) {
        // UNKNOWN, and any case not listed, falls to the go-to-settings dialog.
        switch (getError(errorMsg)) {
            case USERNAME_OR_PWD_WRONG:
                String contentMsg = context.getString(R.string.vpn_username_or_pwd_not_valid);
                // If the wrong-credentials string resource is empty, the plain dialog would have
                // no text, so the go-to-settings dialog is shown instead.
                if (StringUtils.isEmpty(contentMsg)) {
                    authAlertGoSetting(context);
                    break;
                }
                authAlertCommon(context, contentMsg);
                break;
            case TOO_FREQUENT:
                // A positive configured period is formatted into the toast as a readable duration.
                // Zero or below uses the generic too-frequent message.
                if ( 0 < AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()) {
                    AtworkToast.showResToast(R.string.vpn_too_frequent, TimeViewUtil.getShowDurationHavingText(AtworkConfig.VPN_CONFIG.getClickOpenTooFrequentlyPeriod()));
                } else {
                    AtworkToast.showResToast(R.string.handle_too_frequent);
                }
                break;
            default:
                authAlertGoSetting(context);
                break;
        }
    }

    /**
     * Single-button dialog with the dead button hidden, so only the confirm button dismisses it.
     */
    private static void authAlertCommon(Context context, String msg) {
        new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                .setContent(msg)
                .hideDeadBtn()
                .show();
    }

    private static void authAlertGoSetting(Context context) {
        String title = context.getString(R.string.vpn_auth_wrong_alert);

        // With no selected VPN, no dialog is shown at all.
        VpnSettings selectedVpnType = WorkplusVpnManager.getSelectedVpn();
        if (null != selectedVpnType) {
            AtworkAlertDialog atworkAlertDialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE)
                    .setContent(title);
            atworkAlertDialog.setBrightBtnText(R.string.i_known).setBrightBtnTextColor(Color.parseColor("#ff616161"))
                    .setDeadBtnText(R.string.vpn_goto_settings).setDeadBtnTextColor(Color.parseColor("#ff0091ff"));
            // The dead button is the "go to settings" action. An editable VPN opens its edit
            // screen; otherwise the VPN list opens so another can be picked.
            atworkAlertDialog.setClickDeadColorListener(v -> {

                if (selectedVpnType.canEdit()) {
                    context.startActivity(ModifyVpnSettingActivity.getIntent(context, selectedVpnType));
                } else {
                    context.startActivity(VpnListActivity.getIntent(context));
                }
            });
            atworkAlertDialog.show();
        }
    }
}
