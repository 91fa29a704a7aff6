/*
 * Removes one feature from a discussion's template on the server. It then stores the feature list
 * the server returns in both the cached discussion and the local feature-map table, and emits a
 * single Unit when done. The discussion is resolved first, and its id, not the discussionId that
 * was passed in, addresses the request. A lookup or request failure throws instead of emitting.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context
import com.velbevan.db.service.repository.DiscussionTemplateRepository
import com.selnotro.atwork.api.sdk.discussion.DiscussionFactory
import com.selnotro.atwork.api.sdk.discussion.removeDiscussionTemplateFeaturesSync
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<Unit>.removeDiscussionTemplateFeatureFlow(
    context: Context,
    discussionId: String,
    feature: DiscussionFeature
) {
    val discussionResult =
        DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)
    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(discussionResult)
    if (discussion == null) {
        throw NetworkHttpResultErrorHandler.toException(discussionResult.httpResult)
    }
    // Only the feature's id is sent to the server.
    val result = removeDiscussionTemplateFeaturesSync(context,
        discussion.id,  feature.id)
    if (!result.isRequestSuccess) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }
    val resultResponse = result.resultResponse
    // Local updates run only for a DiscussionFeaturesResponse; any other response still emits Unit
    // without touching the cache or the database.
    if (resultResponse is DiscussionFeaturesResponse) {
        val features = resultResponse.result?.discussionFeatures
        // The returned list is handed to the factory together with result.result before the cache
        // is overwritten. A null list is stored as null.
        DiscussionFactory.assembleSetDiscussionFeaturesResult(result.result, features)
        // 更新内存中的值
        discussion.discussionTemplate.features = features
        // 更新模板功能数据库
        DiscussionTemplateRepository.batchInsertDiscussionFeatureMap(discussion.id, discussion.discussionTemplate.id, features)
    }
    emit(Unit)
}
