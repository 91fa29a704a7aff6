/*
 * Keeps the latest sent-message logs as one JSON array in a device-wide preferences entry, oldest
 * first. addSentMsgLog reads the whole list, appends, trims it and writes it back.
 */
package com.selnotro.atwork.infrastructure.shared.dev

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils

/** The developer log of sent messages, kept on this device (the last MAX_LOGS of them). */
object LogCommonShareInfo {

    private const val SP_NAME = "log_common_share_info"

    private const val KEY_SENT_MSG_LOGS = "sent_msg_logs"

    private const val MAX_LOGS = 200

    class SentMsgLog(var msgId: String? = null, var to: String? = null, var time: Long = 0)

    fun getAllSentMsgLogs(context: Context): List<SentMsgLog> {
        val json = PreferencesUtils.getString(context, SP_NAME, KEY_SENT_MSG_LOGS, null) ?: return emptyList()
        /**
         * Gson can return null, for instance for the text "null", and that becomes an empty list.
         */
        return Gson().fromJson(json, object : TypeToken<List<SentMsgLog>>() {}.type) ?: emptyList()
    }

    fun addSentMsgLog(context: Context, log: SentMsgLog) {
        // With 200 logs kept, adding one makes 201, and takeLast drops the oldest to leave 200.
        val logs = (getAllSentMsgLogs(context) + log).takeLast(MAX_LOGS)
        PreferencesUtils.putString(context, SP_NAME, KEY_SENT_MSG_LOGS, Gson().toJson(logs))
    }
}
