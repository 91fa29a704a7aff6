/*
 * start launches the screen in its own task, kept out of recents; onCreate shrinks its window to
 * one pixel in the top-left corner and records itself in a static weak reference. finishIfShowing
 * and isShowing read that reference, and onDestroy clears it. Because the reference is weak, the
 * static field does not keep the screen in memory.
 */
package com.selnotro.atwork.services.support;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import java.lang.ref.WeakReference;

/**
 * A one-pixel screen shown while the screen is off, so the process counts as foreground and is not
 * killed; closed when the user is back.
 */
public class KeepAliveActivity extends Activity {

    /**
     * A null field and an emptied reference both mean no screen is showing.
     */
    private static WeakReference<KeepAliveActivity> sInstance;

    public static void start(Context context) {
        Intent intent = new Intent(context, KeepAliveActivity.class);
        // NEW_TASK is required when the context is not an Activity, such as a service or receiver.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        context.startActivity(intent);
    }

    /** Closes the one-pixel screen if it is showing. */
    public static void finishIfShowing() {
        KeepAliveActivity activity = null == sInstance ? null : sInstance.get();
        if (null != activity && !activity.isFinishing()) {
            activity.finish();
        }
        // Cleared even when nothing was finished, so isShowing turns false at once instead of
        // waiting for onDestroy.
        sInstance = null;
    }

    public static boolean isShowing() {
        KeepAliveActivity activity = null == sInstance ? null : sInstance.get();
        return null != activity && !activity.isFinishing();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        // Together with the top-start gravity and x = y = 0, this leaves a 1×1 window at the
        // screen's corner.
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        sInstance = new WeakReference<>(this);
    }

    @Override
    protected void onDestroy() {
        // The identity check keeps a newer instance's reference when an older instance is
        // destroyed after the newer one was created.
        if (null != sInstance && sInstance.get() == this) {
            sInstance = null;
        }
        super.onDestroy();
    }
}
