package com.selnotro.atwork.modules.chat.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/** Asks the session list (and the unread badges) to redraw. */
public class SessionRefreshHelper {

    public static final String ACTION_REFRESH_SESSION = "ACTION_REFRESH_SESSION";
    public static final String ACTION_REFRESH_SESSION_COUNT = "ACTION_REFRESH_SESSION_COUNT";

    private SessionRefreshHelper() {
    }

    public static void notifyRefreshSession() {
        send(ACTION_REFRESH_SESSION);
    }

    /** The list and the total unread count on the tab. */
    public static void notifyRefreshSessionAndCount() {
        send(ACTION_REFRESH_SESSION);
        send(ACTION_REFRESH_SESSION_COUNT);
    }

    private static void send(String action) {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent(action));
    }
}
