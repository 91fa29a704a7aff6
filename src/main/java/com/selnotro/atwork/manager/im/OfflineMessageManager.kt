/*
 * Base for the classes that pull offline messages, giving them one shared step to run when a pull
 * ends.
 */
package com.selnotro.atwork.manager.im

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.manager.ReceivingTitleQueueManager
import com.selnotro.atwork.modules.chat.util.SessionRefreshHelper

/**
 * 负责离线消息拉取的manager
 */
abstract class OfflineMessageManager {

    /**
     * 拉取消息完成的广播
     */
    companion object {
        const val ACTION_END_PULL_OFFLINE_MESSAGES = "ACTION_END_PULL_OFFLINE_MESSAGES"
    }

    /**
     * Pulls the receiving title queue, refreshes sessions and counts, then sends the end
     * broadcast. It uses the application context, so it does not depend on the context passed in,
     * and it reaches only receivers registered with LocalBroadcastManager in this process.
     */
    protected fun notifyRefreshSessionInOffline(context: Context) {
        ReceivingTitleQueueManager.getInstance().pull(context, 2)
        SessionRefreshHelper.notifyRefreshSessionAndCount()

        val intent = Intent(ACTION_END_PULL_OFFLINE_MESSAGES)
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent)
    }

}
