package com.selnotro.atwork.api.sdk.net

import java.util.concurrent.ConcurrentHashMap

/**
 * Throttles remote requests by id: once a request id is marked intercepted, further requests of that
 * id are not legal until the given time has passed since the mark.
 */
object RequestRemoteInterceptor {

    private val interceptedAt = ConcurrentHashMap<String, Long>()

    @JvmStatic
    fun addInterceptRequestId(requestId: String) {
        interceptedAt[requestId] = System.currentTimeMillis()
    }

    @JvmStatic
    fun removeInterceptRequestId(requestId: String) {
        interceptedAt.remove(requestId)
    }

    /** true when the request id is not intercepted, or its mark is older than [durationMillis] */
    @JvmStatic
    fun checkLegal(requestId: String, durationMillis: Long): Boolean {
        val markedAt = interceptedAt[requestId] ?: return true
        return durationMillis <= System.currentTimeMillis() - markedAt
    }
}
