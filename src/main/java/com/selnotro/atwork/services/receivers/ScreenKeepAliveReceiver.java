/*
 * Hands screen broadcasts to ScreenReceiver with a private listener that it keeps a reference to,
 * so each broadcast's context can reach the listener; screen on and user present both finish
 * KeepAliveActivity.
 */
package com.selnotro.atwork.services.receivers;

import android.content.Context;
import android.content.Intent;

import com.selnotro.atwork.broadcast.ScreenReceiver;
import com.selnotro.atwork.listener.ScreenActionListener;
import com.selnotro.atwork.services.support.KeepAliveActivity;

/** Shows the one-pixel keep-alive screen when the screen goes off, and closes it when the user is back. */
public class ScreenKeepAliveReceiver extends ScreenReceiver {

    private final KeepAliveListener mListener;

    public ScreenKeepAliveReceiver() {
        this(new KeepAliveListener());
    }

    private ScreenKeepAliveReceiver(KeepAliveListener listener) {
        super(listener);
        mListener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before super.onReceive so onScreenOff has a context to start the activity with;
        // until the first broadcast it is null.
        mListener.mContext = context;
        super.onReceive(context, intent);
    }

    private static class KeepAliveListener implements ScreenActionListener {

        private Context mContext;

        @Override
        public void onScreenOn() {
            KeepAliveActivity.finishIfShowing();
        }

        @Override
        public void onScreenOff() {
            KeepAliveActivity.start(mContext);
        }

        @Override
        public void onScreenUserPresent() {
            KeepAliveActivity.finishIfShowing();
        }
    }
}
