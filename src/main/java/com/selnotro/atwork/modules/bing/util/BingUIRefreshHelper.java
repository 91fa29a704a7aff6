package com.selnotro.atwork.modules.bing.util;

import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.selnotro.atwork.infrastructure.BaseApplicationLike;

public class BingUIRefreshHelper {
    public static void refreshBingUnread() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent("REFRESH_BING_COUNT"));
    }

    public static void refreshBingListLightly() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent("ACTION_REFRESH_UI_ADAPTER"));
    }

    public static void refreshBingListTotally() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(new Intent("ACTION_REFRESH_UI_TOTALLY"));
    }


    public static void refreshBingReplyLightly() {
        Intent intent = new Intent("ACTION_REFRESH_BING_REPLY_LIGHTLY");
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent);
    }


}
