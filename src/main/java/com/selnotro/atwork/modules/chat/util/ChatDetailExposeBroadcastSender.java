package com.selnotro.atwork.modules.chat.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

/** Tells an open chat screen, from elsewhere in the app, to redraw its message list. */
public class ChatDetailExposeBroadcastSender {

    public static final String ACTION_REFRESH_MESSAGE_LIST = "ACTION_REFRESH_MESSAGE_LIST";

    private ChatDetailExposeBroadcastSender() {
    }

    public static void refreshMessageListViewUI() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent(ACTION_REFRESH_MESSAGE_LIST));
    }
}
