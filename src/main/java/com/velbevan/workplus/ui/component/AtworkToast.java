package com.velbevan.workplus.ui.component;

import android.text.TextUtils;
import android.widget.Toast;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/**
 * The program's toasts: shown on the main thread, whatever thread asks, over the running
 * Application.
 */
public class AtworkToast {

    public static void showToast(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    public static void showResToast(int resId) {
        showToast(BaseApplicationLike.baseApplication.getString(resId));
    }

    public static void showResToast(int resId, Object... formatArgs) {
        showToast(BaseApplicationLike.baseApplication.getString(resId, formatArgs));
    }

    /**
     * For callers off the main thread (uploads, downloads): the toast waits for the main thread.
     */
    public static void sendToastDependOnActivity(int resId) {
        showResToast(resId);
    }

    private static void show(String text, int duration) {
        if (TextUtils.isEmpty(text) || null == BaseApplicationLike.baseApplication) {
            return;
        }
        BaseApplicationLike.runOnMainThread(() -> Toast.makeText(BaseApplicationLike.baseApplication, text, duration).show());
    }
}
