/*
 * Updates the name and sort of an existing member tag, matched by id. It then sends the full tag
 * list, with this collector, to DiscussionTemplateManger.setDiscussionMemberTagFlow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.modifyDiscussionMemberTagFlow(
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
    if (discussion == null) {
        throw NetworkHttpResultErrorHandler.toException(result.httpResult)
    }

    val tagList = discussion.discussionTemplate.tags?.toMutableList() ?: mutableListOf()

    // Only the first tag with a matching id is used. If none matches, the list is sent on
    // unchanged.
    val actualTag = tagList.firstOrNull { it.id == tag.id }

    // toMutableList copies only the list, so this edits the tag object held by the loaded
    // discussion's template.
    actualTag?.let {
        it.name = tag.name
        it.sort = tag.sort
    }

    DiscussionTemplateManger.setDiscussionMemberTagFlow(
        context,
        this,
        discussion,
        tagList
    )
}
