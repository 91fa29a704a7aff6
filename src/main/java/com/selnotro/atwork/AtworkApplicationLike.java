package com.selnotro.atwork;

import android.app.Application;
import android.content.Context;

import androidx.fragment.app.DialogFragment;

import com.selnotro.atwork.api.sdk.Employee.EmployeeAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.modules.chat.util.ApplicationHelper;
import com.selnotro.atwork.infrastructure.beeworks.BeeWorks;
import com.selnotro.atwork.infrastructure.support.AtworkConfig;
import com.selnotro.atwork.infrastructure.utils.LogUtil;
import com.selnotro.atwork.modules.biometricAuthentication.util.BiometricAuthenticationLockWatcher;
import com.selnotro.atwork.modules.log.service.BehaviorLogService;
import com.selnotro.atwork.services.InitializeService;
import com.selnotro.com.sxf_vpn.SxfVPNManager;
import com.velbevan.workplus.skin.theme.SkinThemeManager;

import java.io.File;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own state, kept for the whole process: created by AtworkApplication at the start, it
 * sets the shared application context and starts what the program needs before a screen opens.
 */
public class AtworkApplicationLike extends BaseApplicationLike {

    public AtworkApplicationLike(Application application) {
        baseApplication = application;
    }

    public void onCreate() {
        sIsDebug = 0 != (baseApplication.getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE);
        LogUtil.init(sIsDebug);
        // the BeeWorks configuration of the assets (server address, domain), then the app's settings
        BeeWorks.getInstance().reInitBeeWorks(baseApplication);
        AtworkConfig.init(baseApplication);
        // the skin: the packaged theme (or the organization's, once downloaded), light or dark
        SkinThemeManager.INSTANCE.setSkinRootPath(new File(baseApplication.getFilesDir(), "skin").getPath() + File.separator);
        SkinThemeManager.INSTANCE.init(baseApplication);
        // the biometric lock and the behaviour log's visits follow the screens from the first one on
        BiometricAuthenticationLockWatcher.register(baseApplication);
        // the behaviour log: the install log, once the server has taken it
        BehaviorLogService.getInstance().installLog(baseApplication);
        // the Garsadex VPN SDK, which an organization's Garsadex route logs in through
        SxfVPNManager.getInstance().initSxfVpn(baseApplication);
        // the rest of the set-up (directories, crash log, notification channels, SDKs) on a worker
        InitializeService.Companion.startService(baseApplication);
    }

    /** The login user's employee in the organization, from memory else the server; told on the main thread. */
    public static void getLoginUserEmp(String orgCode, EmployeeAsyncNetService.QueryEmployeeInfoListener listener) {
        EmployeeManager.getInstance().queryEmp(baseApplication, LoginUserInfo.getInstance().getLoginUserId(baseApplication), orgCode, listener);
    }

    /** The login user's employee in the organization on the calling thread, or null. */
    public static Employee getLoginUserEmpSync(String orgCode) {
        return ApplicationHelper.getLoginUserEmpSync(orgCode);
    }

    /** The login user as a message or a meeting names them (id, domain, name, avatar). */
    public static UserHandleInfo getLoginUserHandleInfo(Context context) {
        LoginUserBasic basic = LoginUserInfo.getInstance().getLoginUserBasic(context);
        UserHandleInfo info = new UserHandleInfo();
        if (null != basic) {
            info.mUserId = basic.mUserId;
            info.mDomainId = basic.mDomainId;
            info.mShowName = basic.mName;
            info.mAvatar = basic.mAvatar;
        }
        return info;
    }

    /** The schedule notices shown as dialogs over the screens, closed together when one is followed. */
    private static final List<DialogFragment> sCalendarNoticePopDialogs = new ArrayList<>();

    public static synchronized void addCalendarNoticePopDialog(DialogFragment dialog) {
        sCalendarNoticePopDialogs.add(dialog);
    }

    /** A copy of the schedule notice dialogs shown. */
    public static synchronized List<DialogFragment> getCalendarNoticePopDialogList() {
        return new ArrayList<>(sCalendarNoticePopDialogs);
    }

    /** Forgets the schedule notices shown (they are being closed). */
    public static synchronized void clearNoticeMessage() {
        sCalendarNoticePopDialogs.clear();
    }

    public static String getResourceString(int resId, Object... args) {
        return baseApplication.getResources().getString(resId, args);
    }

}
