package com.selnotro.atwork.modules.chat.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.selnotro.atwork.api.sdk.users.UserAsyncNetService;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.selnotro.atwork.infrastructure.model.Employee;
import com.selnotro.atwork.infrastructure.model.user.LoginUserBasic;
import com.selnotro.atwork.infrastructure.model.user.User;
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo;
import com.selnotro.atwork.manager.EmployeeManager;
import com.selnotro.atwork.manager.UserManager;
import com.velbevan.threadGear.AsyncTaskThreadPool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The app-wide look-ups that screens need without a context of their own: strings, the login user, installed apps. */
public class ApplicationHelper {

    private static volatile List<String> sInstalledApps = null;

    private static Context app() {
        return BaseApplicationLike.baseApplication;
    }

    /** The string of resId, formatted with args when there are any (without, a "%s" in it stays as it is). */
    public static String getResourceString(int resId, Object... args) {
        if (null == args || 0 == args.length) {
            return app().getResources().getString(resId);
        }
        return app().getResources().getString(resId, args);
    }

    /** The login user, from memory or the server; the listener hears on the main thread. */
    public static void getLoginUser(UserAsyncNetService.OnQueryUserListener listener) {
        LoginUserInfo info = LoginUserInfo.getInstance();
        UserManager.getInstance().queryUserByUserId(app(), info.getLoginUserId(app()), info.getLoginUserDomainId(app()), listener);
    }

    /**
     * The login user on the calling thread: the full user when it can be had, else the one made
     * from what was kept at login; null when nobody is logged in.
     */
    public static User getLoginUserSync() {
        LoginUserBasic basic = LoginUserInfo.getInstance().getLoginUserBasic(app());
        if (null == basic || null == basic.mUserId) {
            return null;
        }
        User user = null;
        try {
            user = UserManager.getInstance().queryUserInSyncByUserId(app(), basic.mUserId, basic.mDomainId);
        } catch (Exception e) {
            // offline: fall back to the login basics
        }
        if (null == user) {
            user = new User();
            user.mUserId = basic.mUserId;
            user.mDomainId = basic.mDomainId;
            user.mUsername = basic.mUsername;
            user.mName = basic.mName;
            user.mAvatar = basic.mAvatar;
            user.mSignature = basic.mSignature;
        }
        return user;
    }

    /** The login user's employee record in the given organization, or null. */
    public static Employee getLoginUserEmpSync(String orgCode) {
        return EmployeeManager.getInstance().queryEmpInSync(app(), LoginUserInfo.getInstance().getLoginUserId(app()), orgCode);
    }

    /** Forgets the login (token and user basics). */
    public static void logoutClearData() {
        LoginUserInfo.getInstance().clear(app());
    }

    /** The app keeps its own text size: the system font scale is not applied to its screens. */
    public static void modifyDeviceSettings() {
        Resources resources = app().getResources();
        Configuration configuration = resources.getConfiguration();
        if (1f != configuration.fontScale) {
            configuration.fontScale = 1f;
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
    }

    /** Package names of the apps installed on the device, read once and then kept. */
    public static List<String> getInstalledApps() {
        if (null == sInstalledApps) {
            sInstalledApps = readInstalledApps();
        }
        return sInstalledApps;
    }

    public static void refreshSystemInstalledApps() {
        AsyncTaskThreadPool.getInstance().execute(() -> sInstalledApps = readInstalledApps());
    }

    private static List<String> readInstalledApps() {
        List<String> packages = new ArrayList<>();
        try {
            for (ApplicationInfo info : app().getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA)) {
                packages.add(info.packageName);
            }
        } catch (Exception e) {
            return Collections.emptyList();
        }
        return packages;
    }
}
