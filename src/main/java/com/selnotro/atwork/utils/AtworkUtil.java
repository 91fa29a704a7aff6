/*
 * These are stateless static helpers that read everything from the context they are given.
 * hideInput and showInput reach the system input method manager through a view's window token or
 * focus. The permission alert builds its text from the permission's system label and, on its
 * bright button, opens this app's system details page; each popAuthSettingAlert variant returns
 * early for a null or finishing screen. isMainProcessEnsured matches the own pid against the
 * running processes' names.
 */
package com.selnotro.atwork.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.selnotro.atwork.R;
import com.selnotro.atwork.infrastructure.BaseApplicationLike;
import com.velbevan.workplus.ui.component.dialogFragment.AtworkAlertDialog;

/**
 * Small helpers of the screens: the soft keyboard, the alert that sends the user to the app's
 * permission settings, the process check.
 */
public class AtworkUtil {

    /** The text with its at-all mention ("@all") in the reader's language. */
    public static String getAtAllI18n(String text) {
        if (null == text) {
            return null;
        }
        // String.replace swaps every token, so "meet @all now" becomes "meet @" followed by the
        // at_all_group label and " now".
        return text.replace(ChatMessageHelper.AT_ALL_TOKEN, "@" + BaseApplicationLike.baseApplication.getString(R.string.at_all_group));
    }

    public static void hideInput(Activity activity) {
        if (null == activity) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // With no focused view, the decor view's token stands in, since any view of the window
        // identifies it for hiding.
        hideInput(activity, null != focus ? focus : activity.getWindow().getDecorView());
    }

    public static void hideInput(Context context, View view) {
        if (null == context || null == view) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showInput(Context context, View view) {
        if (null == context || null == view) {
            return;
        }
        // Focus comes first because the input method serves the focused view.
        view.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * The alert telling that a permission was refused; its bright button opens the app's settings.
     */
    public static AtworkAlertDialog getAuthSettingAlert(Context context, String permission) {
        AtworkAlertDialog dialog = new AtworkAlertDialog(context, AtworkAlertDialog.Type.SIMPLE);
        // The tip's format argument is filled with the readable permission name from
        // getPermissionName.
        dialog.setContent(context.getString(R.string.auth_setting_tip, getPermissionName(context, permission)))
                .setBrightBtnText(R.string.go_to_setting)
                .setDeadBtnText(R.string.cancel)
                .setClickBrightColorListener(alert -> {
                    // A "package:" URI with this app's name opens this app's page in the system
                    // settings; NEW_TASK lets a non-Activity context start it.
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.getPackageName(), null));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                });
        return dialog;
    }

    public static void popAuthSettingAlert(Context context, String permission) {
        // No alert is shown for a null context or a screen that is already finishing.
        if (null == context || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        getAuthSettingAlert(context, permission).show();
    }

    /** As popAuthSettingAlert; with finishOnCancel, the screen closes when the alert is turned down. */
    public static void popAuthSettingAlert(Context context, String permission, boolean finishOnCancel) {
        if (null == context || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        AtworkAlertDialog dialog = getAuthSettingAlert(context, permission);
        // The cancel button closes the screen only when the context is an Activity; otherwise
        // finishOnCancel has no effect.
        if (finishOnCancel && context instanceof Activity) {
            dialog.setClickDeadColorListener(alert -> ((Activity) context).finish());
        }
        dialog.show();
    }

    private static String getPermissionName(Context context, String permission) {
        try {
            PackageManager pm = context.getPackageManager();
            return pm.getPermissionInfo(permission, 0).loadLabel(pm).toString();
        } catch (Exception e) {
            // On any failure, the text after the last dot is used: "android.permission.CAMERA"
            // gives "CAMERA"; a name without a dot gives index -1 + 1 = 0, so the whole string.
            return permission.substring(permission.lastIndexOf('.') + 1);
        }
    }

    /**
     * The permissions the program needs to run at all: storage and phone state.
     */
    public static boolean hasBasePermissions(Context context) {
        // Both permissions must be granted for the result to be true.
        return PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && PackageManager.PERMISSION_GRANTED == context.checkCallingOrSelfPermission(android.Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * true in the main process of the app (not in a ":push" or other side process).
     */
    public static boolean isMainProcessEnsured(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // When the process list can't be read, the check assumes the main process.
        if (null == am || null == am.getRunningAppProcesses()) {
            return true;
        }
        int pid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
            if (info.pid == pid) {
                // The main process is named exactly after the package, so a side process such as
                // "<package>:push" gives false.
                return context.getPackageName().equals(info.processName);
            }
        }
        // If no entry matches the own pid, the answer again defaults to true.
        return true;
    }
}
