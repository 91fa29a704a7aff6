package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.discussion.queryDiscussionRemoteSync
import com.selnotro.atwork.api.sdk.discussion.responseJson.CreateDiscussionResponseJson
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import java.util.concurrent.ConcurrentHashMap

/**
 * The discussions (group chats) of the login user: read from the server once and then kept in
 * memory, so the template, tag and feature changes of the managers land on the one object that
 * every screen reads.
 */
class DiscussionManager private constructor() {

    /** a discussion query: the discussion, or the server's answer that explains why there is none */
    class DiscussionQueryResult(val discussion: Discussion?, val httpResult: HttpResult?)

    private val discussionCache = ConcurrentHashMap<String, Discussion>()

    companion object {
        private val sInstance = DiscussionManager()

        @JvmStatic
        fun getInstance(): DiscussionManager = sInstance
    }

    /**
     * The discussion from memory, or from the server when it is not there yet or forceRemote is
     * set. needMemberContacts fills its member contact list (a caller may have emptied it to keep
     * an intent small).
     */
    fun queryDiscussionResultSync(context: Context, discussionId: String, forceRemote: Boolean, needMemberContacts: Boolean): DiscussionQueryResult {
        var discussion = if (forceRemote) null else discussionCache[discussionId]
        var httpResult: HttpResult? = null
        if (null == discussion) {
            httpResult = queryDiscussionRemoteSync(context, discussionId)
            if (httpResult.isRequestSuccess) {
                discussion = (httpResult.resultResponse as CreateDiscussionResponseJson).discussion
                discussion?.let { discussionCache[discussionId] = it }
            }
        }
        if (null != discussion && needMemberContacts) {
            fillMemberContacts(discussion)
        }
        return DiscussionQueryResult(discussion, httpResult)
    }

    fun getDiscussionFromMultiResult(result: DiscussionQueryResult): Discussion? = result.discussion

    @JvmOverloads
    fun queryDiscussionSync(context: Context, discussionId: String?, tryRemote: Boolean = true): Discussion? {
        if (null == discussionId) {
            return null
        }
        if (!tryRemote) {
            return discussionCache[discussionId]
        }
        return queryDiscussionResultSync(context, discussionId, false, false).discussion
    }

    fun queryDiscussion(context: Context, discussionId: String?, listener: DiscussionAsyncNetService.OnQueryDiscussionListener) {
        if (null == discussionId) {
            listener.networkFail(HttpResult.NET_ERROR_CODE, null)
            return
        }
        DiscussionAsyncNetService.execute {
            val result = queryDiscussionResultSync(context, discussionId, false, true)
            BaseApplicationLike.runOnMainThread {
                val discussion = result.discussion
                if (null != discussion) {
                    listener.onSuccess(discussion)
                } else {
                    NetworkHttpResultErrorHandler.handleHttpError(result.httpResult, listener)
                }
            }
        }
    }

    /**
     * Creates a discussion of the contacts (the login user too when withMe is set), named name or,
     * without one, after its members; from the template templateId when set.
     */
    fun createDiscussion(context: Context, contacts: List<ShowListItem>, name: String?, avatar: String?, orgCode: String?,
                         templateId: String?, withMe: Boolean, listener: DiscussionAsyncNetService.OnCreateDiscussionListener) {
        val memberIds = contacts.map { it.id }.toMutableList()
        val meId = LoginUserInfo.getInstance().getLoginUserId(context)
        if (withMe && null != meId && !memberIds.contains(meId)) {
            memberIds.add(0, meId)
        }
        val discussionName = if (name.isNullOrEmpty()) contacts.joinToString("、") { it.title } else name
        DiscussionAsyncNetService.createDiscussion(context, discussionName, avatar, orgCode, templateId, memberIds, object : DiscussionAsyncNetService.OnCreateDiscussionListener {
            override fun onDiscussionSuccess(discussion: Discussion?) {
                discussion?.let { discussionCache[it.mDiscussionId] = it }
                listener.onDiscussionSuccess(discussion)
            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                listener.networkFail(errorCode, errorMsg)
            }
        })
    }

    private fun fillMemberContacts(discussion: Discussion) {
        discussion.mMemberContactList.clear()
        discussion.mMemberContactList.addAll(discussion.mMemberList)
    }
}
