/*
 * Fetches a template's features from the server into the flow. A failed request is thrown as an
 * exception; otherwise exactly one value is emitted.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.content.Context

import com.selnotro.atwork.api.sdk.discussion.queryDiscussionFeaturesSync
import com.selnotro.atwork.api.sdk.discussion.responseJson.DiscussionFeaturesResponse
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature

import kotlinx.coroutines.flow.FlowCollector

internal suspend fun FlowCollector<List<DiscussionFeature>?>.queryDiscussionFeaturesRemoteFlow(
    context: Context,
    templateId: String
) {
    var result = queryDiscussionFeaturesSync(context, templateId)

    if (!result.isRequestSuccess()) {
        throw NetworkHttpResultErrorHandler.toException(result)
    }

    // This assumes a successful response is a DiscussionFeaturesResponse; a missing result emits
    // null rather than an empty list.
    emit((result.resultResponse as DiscussionFeaturesResponse).result?.discussionFeatures)
}
