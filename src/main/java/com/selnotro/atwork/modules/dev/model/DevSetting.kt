/*
 * Names the developer setting options as a fixed set of enum constants.
 */
package com.selnotro.atwork.modules.dev.model

enum class DevSetting {
    DORAEMON_KIT,
    LEAK_CANARY,
    WANGSU_SCE,
    SEND_MSG_LOG,
    OFFLINE_MESSAGES_ON_SESSION_STRATEGY,
    KILL_PROCESS,
    CLEAN_MESSAGE_RECORDS
}
