/*
 * Changes a discussion's template on the server and then mirrors the change locally. It sends the
 * request, reloads the discussion, copies the label into its template, and stores that template
 * through DiscussionTemplateRepository. A single Unit is emitted once both steps succeed.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.api.sdk.discussion.modifyDiscussionTemplateSync
import com.selnotro.atwork.api.sdk.discussion.requestJson.ModifyDiscussionTemplateRequest
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.modifyDiscussionTemplateFlow(
    context: Context,
    discussionId: String,
    requestData: ModifyDiscussionTemplateRequest,
) {
    val modifyResult = modifyDiscussionTemplateSync(
        context,
        discussionId,
        requestData
    )

    // A failed server request is thrown before any local change, so the local copy is updated only
    // after the server accepts.
    if (!modifyResult.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(modifyResult)
    }

    //modify local db template
    val result = DiscussionManager
        .getInstance()
        .queryDiscussionResultSync(
            context,
            discussionId,
            false,
            false
        )
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result)
    if (discussion == null) {
        // This throw happens after the server change has already succeeded.
        throw NetworkHttpResultErrorHandler.toException(result.httpResult)
    }
    // Only the label from requestData is applied to the local template.
    discussion.discussionTemplate.label = requestData.label

    DiscussionTemplateRepository.insertDiscussionTemplateMap(
        discussionId,
        discussion.discussionTemplate
    )

    // Emitted only after the local write returns.
    emit(Unit)
}
