package com.selnotro.atwork.manager

/**
 * The tip of a new app version: it floats over the screens once in each run of the app, so its
 * status is reset when the app starts.
 */
object WorkplusUpdateManager {

    /** whether the new-version tip was shown in this run */
    @Volatile
    @JvmStatic
    var isTipFloatShown = false

    @JvmStatic
    fun initTipFloatStatus() {
        isTipFloatShown = false
    }
}
