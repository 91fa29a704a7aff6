/*
 * Removes one member tag from a discussion's template on the server. It then copies the tag list
 * the server returns into the cached discussion and the local database, and emits a single Unit.
 * The discussion is looked up first, so the request uses its resolved id. A failed lookup or a
 * failed request is thrown as an exception, so nothing is emitted in that case.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.api.sdk.discussion.removeDiscussionMemberTagSync
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionTagsResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.removeDiscussionMemberTagFlow(
    context: Context,
    discussionId: String,
    tagId: String
) {
    val discussionResult =
        DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionResult)
    if (discussion == null) {
        throw NetworkHttpResultErrorHandler.toException(discussionResult.httpResult)
    }
    val result = removeDiscussionMemberTagSync(context,
        discussion.id,  tagId)
    if (!result.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }
    val resultResponse = result.resultResponse
    // The memory and database updates run only when the response is a DiscussionTagsResponse; any
    // other response still emits Unit and leaves local state unchanged.
    if (resultResponse is DiscussionTagsResponse) {
        // This is null when the response has no result, and that null is assigned and stored
        // unchanged.
        val tags = resultResponse.result?.discussionTags
        // 更新内存中的值
        discussion.discussionTemplate.tags = tags
        // 更新成员标签数据库
        DiscussionTemplateRepository.batchInsertDiscussionMemberTagMap(discussion.id, discussion.discussionTemplate.id, tags)
    }
    emit(Unit)
}
