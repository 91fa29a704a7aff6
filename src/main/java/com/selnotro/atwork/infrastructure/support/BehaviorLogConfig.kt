package com.selnotro.atwork.infrastructure.support

import android.content.Context
import java.util.Properties

/**
 * The behaviour log section of atwork_config.properties: whether visits are logged, how often (ms)
 * an open visit's end time is saved, and the least time (ms) between two uploads.
 */
class BehaviorLogConfig(
        var isEnable: Boolean = true,
        var logProtectTimerInterval: Long = 60 * 1000L,
        private var logRemoteRequestInterval: Long = 30 * 60 * 1000L
) : BaseConfig() {

    fun getLogRemoteRequestInterval(context: Context): Long = logRemoteRequestInterval

    override fun parse(pro: Properties) {
        isEnable = pro.getProperty("BEHAVIOR_LOG_ENABLE", isEnable.toString()).toBoolean()
        logProtectTimerInterval = pro.getProperty("BEHAVIOR_LOG_PROTECT_TIMER_INTERVAL", logProtectTimerInterval.toString()).toLong()
        logRemoteRequestInterval = pro.getProperty("BEHAVIOR_LOG_REMOTE_REQUEST_INTERVAL", logRemoteRequestInterval.toString()).toLong()
    }
}
