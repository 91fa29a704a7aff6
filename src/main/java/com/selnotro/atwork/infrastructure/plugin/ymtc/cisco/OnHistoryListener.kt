/*
 * Provides click listeners for history-related actions: adding chat members, listing members,
 * opening contacts and opening history.
 */
package com.selnotro.atwork.infrastructure.plugin.ymtc.cisco

import android.content.Context
import android.view.View

interface OnHistoryListener {

    /**
     * Each method may return null instead of a listener.
     */
    fun addChatPerson(context: Context, discussionId: String, meetingId: String): View.OnClickListener?

    fun queryMembers(context: Context, uuid: String, isDiscussionChat: Boolean): View.OnClickListener?

    //去电话通讯录集合方法
    fun goToContact(context: Context): View.OnClickListener?

    //进入历史记录方法
    fun goToHistory(context: Context): View.OnClickListener?

}
