/*
 * Replaces one feature of a discussion's template. The discussion is loaded synchronously, and the
 * HTTP result is thrown as an exception when no discussion can be taken from it. Every feature
 * with the original id is removed, and the new feature's raw data goes last. The full raw-data
 * list then goes to DiscussionTemplateManger, which saves it and reports through this collector.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<Unit>.modifyDiscussionTemplateAppFeatureFlow(
    context: Context,
    discussionId: String,
    modifyFeature: DiscussionFeature,
    originalId: String
) {
    val result = DiscussionManager.getInstance().queryDiscussionResultSync(context, discussionId, false, false)

    val discussion = DiscussionManager.getInstance().getDiscussionFromMultiResult(result)
        ?: run {
            throw NetworkHttpResultErrorHandler.toException(result.httpResult)
        }

    val data = DiscussionTemplateManger.getRawFeatureData(modifyFeature)

    // drop the feature being replaced; its new data is appended below
    val newData = discussion.discussionTemplate.features
        ?.toMutableList()
        ?.also {
            // This removes every match, not just the first; if none matches, the list simply gains
            // one entry.
            it.removeIf { fea ->
                fea.id == originalId
            }
        }
        ?.mapNotNull {
            // Features with null raw data are left out of the list that gets saved.
            it.rawFeatureData
        }
        ?.toMutableList()
        ?: mutableListOf()

    newData.add(data.toString())

    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(context, this, discussion, newData)
}
