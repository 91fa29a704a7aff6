/*
 * Adds a tag to selected discussion members, first on the server and then in the local store.
 * Matching members become request entries that carry their tags plus the new one. Only after the
 * server accepts the request is the local copy updated and saved, and a single Unit is emitted to
 * signal completion.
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

/**
 * 向标签内添加成员
 * @param mapMembers 需要加入到改标签的成员列表
 */
suspend fun FlowCollector<Unit>.setDiscussionTagMemberMapsFlow(
    context: Context,
    discussionId: String,
    mapTagId: String,
    mapMembers: List<ShowListItem>
) {

    val result = DiscussionManager.getInstance().queryDiscussionResultSync(context,discussionId,false,false)
    // A missing discussion is thrown as the exception built from the query's HTTP result, so
    // nothing is sent to the server.
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result) ?: throw NetworkHttpResultErrorHandler.toException(result.httpResult)


    /**
     * 逻辑:
     * 1.更新服务器
     * 2.更新本地缓存
     */
    val mapMembers4Request = discussion.mMemberList.filter {
        // Members are matched by id, so given items that are not members of the discussion are
        // skipped.
        mapMembers.any { mapMember ->
            mapMember.id == it.id
        }
    }.map { MapDiscussionTagItem(it.userId, it.tags) }


    mapMembers4Request.forEach {
        // Empty tag strings are dropped before the new tag id is appended, so ["a", ""] becomes
        // ["a", mapTagId].
        it.tags = it.tags?.filter { StringUtils.isEmpty(it).not() }?.toMutableList()?.apply {
            add(mapTagId)
        }
    }


    val request = MapDiscussionTagRequest(mapDiscussionTagItems = mapMembers4Request)
    LogUtil.e("handleDiscussionTagMemberMaps add -> $request")
    // 对于服务器请求异常的情况, 需要上抛具体的异常信息
    val setResult = setDiscussionTagMemberMapsSync(context,discussion.id,request)
    // Throwing here leaves the local store unchanged whenever the server rejects the request.
    if (setResult.isRequestSuccess.not()) throw NetworkHttpResultErrorHandler.toException(setResult)
    

    discussion.mMemberList.filter { member ->
        mapMembers.any { it.id == member.id }
    }.onEach {
        it.tags = it.tags ?: mutableListOf()
        it.tags.add(mapTagId)
    }.let {
        DiscussionMemberRepository.getInstance().batchInsertDiscussionMembers(it)
    }

    emit(Unit)
}
