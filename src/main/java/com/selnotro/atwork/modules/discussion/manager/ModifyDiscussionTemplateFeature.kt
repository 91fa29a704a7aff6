/*
 * Updates one feature of a discussion's template in place, keeping its position. The discussion is
 * loaded, and failure to get it throws the HTTP error. The first feature with the same id gets the
 * new raw data, and all non-null raw-data strings are handed to DiscussionTemplateManger to save.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.modifyDiscussionTemplateFeatureFlow(context: Context, discussionId: String, feature: DiscussionFeature) {
    val result = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)

    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result)
        ?: run {
            throw NetworkHttpResultErrorHandler.toException(result.httpResult)
        }

    val data = DiscussionTemplateManger.getRawFeatureData(feature)

    val newData = discussion.discussionTemplate.features
        ?.toMutableList()
        ?.also {
            // Only the first matching id is updated; with no match, nothing changes but the list
            // is still saved.
            val targetData = it.firstOrNull { fea ->
                fea.id == feature.id
            }

            // toMutableList copies only the list, so this also changes the feature object inside
            // the loaded discussion.
            targetData?.rawFeatureData = data.toString()
        }
        ?.mapNotNull {
            it.rawFeatureData
        }
        ?: mutableListOf()

    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(context, this, discussion, newData)
}
