/*
 * Reads the display size from the context's resources and hides the soft keyboard of an activity.
 */
package com.selnotro.atwork.infrastructure.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // In pixels, not dp.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** hides the soft keyboard of the activity's focused view */
    public static void hideInput(Activity activity) {
        if (null == activity) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (null == view) {
            // With nothing focused, the token of the decor view's window is used, so the window's
            // keyboard is still hidden.
            view = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may give null; then nothing is done.
        if (null != manager) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
