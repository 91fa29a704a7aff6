package com.selnotro.atwork.infrastructure.utils.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** The status bar's colour and mode. */
public class StatusBarUtil {

    /** dark icons on a light status bar need Android 6 */
    public static boolean supportStatusBarMode() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** dark: dark icons for a light status bar */
    public static void setStatusBarMode(Window window, boolean dark) {
        if (null == window || !supportStatusBarMode()) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        flags = dark ? flags | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : flags & ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        decor.setSystemUiVisibility(flags);
    }

    public static void setColorNoTranslucent(Activity activity, int color) {
        setColor(activity.getWindow(), color);
    }

    /** the dialog's window gets the colour; the content view is left as it is */
    public static void setColorNoTranslucent(ViewGroup contentView, Window window, int color) {
        setColor(window, color);
    }

    private static void setColor(Window window, int color) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** the content reaches under a transparent status bar */
    public static void setTransparentFullScreen(Window window) {
        if (null == window) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public static void setTransparentFullScreen_v2(Activity activity) {
        setTransparentFullScreen(activity.getWindow());
    }
}
