/*
 * Appends a feature to a discussion's template. It collects the raw JSON strings of the existing
 * features, adds the new feature as a JSON string, and hands the list, with this collector, to
 * DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.infrastructure.utils.JsonUtil

import kotlinx.coroutines.flow.FlowCollector

import org.json.JSONObject

suspend fun FlowCollector<Unit>.addDiscussionTemplateFeatureFlow(
    context: Context,
    discussionId: String,
    feature: DiscussionFeature,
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

    // Features whose rawFeatureData is null are dropped from the list that is sent on.
    val featureDataList = discussion.discussionTemplate.features?.mapNotNull {
        it.rawFeatureData
    }?.toMutableList() ?: mutableListOf()

    // The feature is serialized and then parsed again so its keys can be edited. Its sort is
    // forced to 999, and an empty id is removed as a key rather than kept.
    val addFeatureJson = JSONObject(JsonUtil.toJson(feature)).apply {
        put("sort", 999)
        if (feature.id.isEmpty()) {
            remove("id")
        }
    }.toString()

    featureDataList.add(addFeatureJson)

    DiscussionTemplateManger.setDiscussionTemplateFeaturesFLow(
        context,
        this,
        discussion,
        featureDataList
    )

}
