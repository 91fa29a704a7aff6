/*
 * Detaches one tag from a chosen set of discussion members. It builds a request holding each
 * selected member's remaining tags and sends it to the server. On success it drops the tag from
 * those cached members, writes them back to the database and emits Unit. Members are matched by id
 * against the loaded discussion's member list, so entries in mapMembers that are not in that list
 * are ignored. A lookup or request failure throws before any local state changes.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.DiscussionMemberRepository
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagItem
import com.selnotro.atwork.api.sdk.discussion.requestJson.MapDiscussionTagRequest
import com.selnotro.atwork.api.sdk.discussion.setDiscussionTagMemberMapsSync
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.removeDiscussionTagMemberMapsFlow(
    context: Context,
    discussionId: String,
    mapTagId: String,
    mapMembers: List<ShowListItem>
) {
    val discussionResult =
        DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionResult)
    if (discussion == null) {
        throw NetworkHttpResultErrorHandler.toException(discussionResult.httpResult)
    }
    // The request carries each member's full remaining tag list, not just the change; for example,
    // tags [a, b, c] with mapTagId b are sent as [a, c].
    val setMembers = discussion.mMemberList.filter { member ->
        mapMembers.any { it.id == member.id }
    }.map {
        MapDiscussionTagItem(
            it.userId,
            it.tags
        )
    }

    // Empty tag ids are dropped and a null tag list stays null. re is a new list, so the cached
    // member's own tags stay unchanged until the server accepts the request.
    setMembers.forEach { item ->
        val re = item.tags?.filter { StringUtils.isEmpty ( it ).not() }?.toMutableList()
        re?.remove(mapTagId)
        item.tags = re
    }

    val mapRequest = MapDiscussionTagRequest(
        mapDiscussionTagItems = setMembers
    )
    LogUtil.e("handleDiscussionTagMemberMaps remove -> $mapRequest")
    val result = setDiscussionTagMemberMapsSync(context, discussion.id, mapRequest)
    if (!result.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }
    // 更新内存中的数据
    val updateMembers = discussion.mMemberList.filter { member ->
        mapMembers.any { it.id == member.id }
    }
    // Edits each member's tag list in place; remove deletes only the first occurrence of mapTagId.
    updateMembers.forEach { member ->
        // 更新
        member.tags?.remove(mapTagId)
    }
    // 更新成员标签数据库
    DiscussionMemberRepository.getInstance().batchInsertDiscussionMembers(updateMembers)
    emit(Unit)
}
