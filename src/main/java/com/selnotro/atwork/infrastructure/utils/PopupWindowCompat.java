package com.selnotro.atwork.infrastructure.utils;

import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.widget.PopupWindow;

/**
 * Shows a popup under its anchor. On Android 7.0 a popup whose height fills the screen is drawn over
 * the anchor, so there it is given the height left below the anchor.
 */
public class PopupWindowCompat {

    public static void showAsDropDown(PopupWindow popupWindow, View anchor, int xoff, int yoff, int gravity) {
        if (Build.VERSION_CODES.N == Build.VERSION.SDK_INT) {
            Rect visibleFrame = new Rect();
            anchor.getGlobalVisibleRect(visibleFrame);
            int height = anchor.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(anchor, xoff, yoff, gravity);
    }
}
