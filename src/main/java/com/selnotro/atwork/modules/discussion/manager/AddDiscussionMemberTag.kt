/*
 * Appends a member tag to a discussion's template. It loads the discussion, copies its current
 * tags, gives the new tag the next sort value, and passes the whole list, with this collector, to
 * DiscussionTemplateManger.setDiscussionMemberTagFlow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.addDiscussionMemberTagFlow(
    context: Context,
    discussionId: String,
    tag: DiscussionMemberTag,
) {
    val result = DiscussionManager
        .getInstance()
        .queryDiscussionResultSync(
            context,
            discussionId,
            false,
            false
        )
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result)
    // If no discussion can be taken from the result, the result's HTTP error is thrown as an
    // exception and nothing is written.
    if (discussion == null) {
        throw NetworkHttpResultErrorHandler.toException(result.httpResult)
    }

    // A null tag list starts empty.
    val tagList = discussion.discussionTemplate.tags?.toMutableList() ?: mutableListOf()

    // Mutates the caller's tag. Existing sorts 2 and 5 give 6, and no tags give 1.
    tag.sort = tagList.maxByOrNull { it.sort }?.let { it.sort + 1 } ?: 1

    tagList.add(tag)

    DiscussionTemplateManger.setDiscussionMemberTagFlow(
        context,
        this,
        discussion,
        tagList
    )
}
