/*
 * Turns the system screen-on, screen-off and user-present broadcasts into calls on the listener
 * given at construction. The receiver does not register itself; whoever registers it chooses which
 * of these actions arrive, and any other action is ignored.
 */
package com.selnotro.atwork.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.listener.ScreenActionListener;

/**
 * 监听屏幕亮灭&解锁的广播接收者
 */
public class ScreenReceiver extends BroadcastReceiver {

    private ScreenActionListener mScreenActionListener;

    public ScreenReceiver(ScreenActionListener screenActionListener) {
        this.mScreenActionListener = screenActionListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            // The listener may be null, so each branch checks it before calling.
            if (null != mScreenActionListener) {
                mScreenActionListener.onScreenOn();
            }

        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            if(null != mScreenActionListener) {
                mScreenActionListener.onScreenOff();
            }

        } else if(Intent.ACTION_USER_PRESENT.equals(action)) {
            if(null != mScreenActionListener) {
                mScreenActionListener.onScreenUserPresent();
            }
        }
    }
}
