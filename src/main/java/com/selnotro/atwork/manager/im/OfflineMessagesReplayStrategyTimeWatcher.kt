package com.selnotro.atwork.manager.im

import android.content.Context
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/**
 * Remembers, per session, when offline messages were last replayed, so that a reconnect fetches
 * only what came after; the dev settings can forget all of it so that the next sync replays everything.
 */
object OfflineMessagesReplayStrategyTimeWatcher {

    private const val SP_NAME = "offline_messages_replay_records"

    private fun sp() = BaseApplicationLike.baseApplication.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun recordReplayTime(sessionId: String, time: Long) {
        sp().edit().putLong(sessionId, time).apply()
    }

    @JvmStatic
    fun getReplayTime(sessionId: String): Long = sp().getLong(sessionId, -1)

    /** forgets every record (off the main thread), then calls [done] on the main thread */
    @JvmStatic
    fun removeMessageRecordsAll(done: () -> Unit) {
        Thread {
            sp().edit().clear().commit()
            BaseApplicationLike.runOnMainThread { done() }
        }.start()
    }
}
