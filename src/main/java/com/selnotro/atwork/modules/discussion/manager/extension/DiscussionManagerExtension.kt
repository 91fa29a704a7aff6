/*
 * Wraps DiscussionManager's synchronous query and its callback-based create as Flows, so a missing
 * result or a network failure reaches the collector as an exception.
 */
package com.selnotro.atwork.modules.discussion.manager.extension

import android.content.Context
import com.selnotro.atwork.api.sdk.discussion.DiscussionAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.Discussion
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate
import com.selnotro.atwork.modules.discussion.manager.DiscussionManager
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.flow.flow

/** the discussion (see DiscussionManager.queryDiscussionResultSync); a failed query is thrown into the flow */
fun DiscussionManager.queryDiscussion(context: Context, discussionId: String, needMemberContacts: Boolean = false): Flow<Discussion> = flow {
    // The cache is read first, and the server is asked only on a miss.
    val result = queryDiscussionResultSync(context, discussionId, false, needMemberContacts)
    // A null discussion means the query failed, so the HTTP result is turned into an exception and
    // thrown without emitting anything.
    emit(getDiscussionFromMultiResult(result) ?: throw NetworkHttpResultErrorHandler.toException(result.httpResult))
}

/** creates a discussion of the contacts and the login user, from the template when one is given */
fun DiscussionManager.createDiscussion(context: Context, contacts: List<ShowListItem>, template: DiscussionTemplate? = null, name: String? = null): Flow<Discussion> = callbackFlow {
    // withMe is true, so the login user joins. Avatar and org code stay null, and a template id is
    // sent only when a template is given.
    createDiscussion(context, contacts, name, null, null, template?.id, true, object : DiscussionAsyncNetService.OnCreateDiscussionListener {
        override fun onDiscussionSuccess(discussion: Discussion?) {
            // A success without a discussion closes the flow with no emission, so it completes
            // empty.
            discussion?.let { trySend(it) }
            close()
        }

        override fun networkFail(errorCode: Int, errorMsg: String?) {
            // A failure closes the flow with its error code and message, and collectors receive
            // this as an exception.
            close(com.selnotro.atwork.api.sdk.net.HttpResultException(errorCode, errorMsg, null))
        }
    })
    // This keeps the flow open until one of the callbacks closes it.
    awaitClose()
}
