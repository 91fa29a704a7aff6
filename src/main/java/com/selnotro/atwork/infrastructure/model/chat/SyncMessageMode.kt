package com.selnotro.atwork.infrastructure.model.chat

/**
 * 提供同步消息时几种可用的同步模式
 */
class SyncMessageMode {

    /**
     * These are plain Int constants rather than an enum, so any other number fails to match either
     * mode.
     */
    companion object {
        /**
         * 拉取所有 logout 以来的 msg
         */
        const val MODE_FETCH_ALL_MSGS_SINCE_LOGOUT = 0
        /**
         * 只查看最近的 msg
         */
        const val MODE_ONLY_FETCH_RECENT_MSGS = 1
    }
}
