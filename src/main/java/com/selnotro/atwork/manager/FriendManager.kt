package com.selnotro.atwork.manager

import androidx.localbroadcastmanager.content.LocalBroadcastManager
import android.content.Intent
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/**
 * Friends of the login user; the applications to become friends are queried by its extensions
 * (manager/extension/FriendManagerKt).
 */
class FriendManager private constructor() {

    companion object {
        /** broadcast when the list of users applying to become friends has changed */
        const val ACTION_REFRESH_NEW_FRIEND_APPLIES = "ACTION_REFRESH_NEW_FRIEND_APPLIES"

        private val sInstance = FriendManager()

        @JvmStatic
        fun getInstance() = sInstance
    }

    fun notifyRefreshNewFriendApplies() {
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication)
                .sendBroadcast(Intent(ACTION_REFRESH_NEW_FRIEND_APPLIES))
    }
}
