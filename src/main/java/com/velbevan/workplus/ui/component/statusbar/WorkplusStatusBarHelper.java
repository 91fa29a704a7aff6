package com.velbevan.workplus.ui.component.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bars of the screens that draw under it: transparent, the content laid out from the top of
 * the screen; darkIcons for a light content behind the bar.
 */
public class WorkplusStatusBarHelper {

    /** the skin's colour of the title bars, set again on each skin change */
    public static int titleBackgroundColor = Color.WHITE;

    public static void setCommonFullScreenStatusBar(Activity activity, boolean darkIcons) {
        setFullScreen(activity.getWindow(), darkIcons);
    }

    /**
     * A dialog fragment's window covers the status bar too; its root view keeps clear of the bar.
     */
    public static void setDialogFragmentStatusBar(ViewGroup rootView, Window window) {
        if (null == window) {
            return;
        }
        setFullScreen(window, false);
        rootView.setFitsSystemWindows(true);
    }

    private static void setFullScreen(Window window, boolean darkIcons) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        if (darkIcons) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        window.getDecorView().setSystemUiVisibility(flags);
        window.setStatusBarColor(Color.TRANSPARENT);
    }
}
