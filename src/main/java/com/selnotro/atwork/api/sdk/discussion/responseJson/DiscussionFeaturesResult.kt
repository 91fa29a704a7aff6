/*
 * Inner result object of the features response, where Gson maps the "features" array to a nullable
 * list of DiscussionFeature.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.google.gson.annotations.SerializedName

data class DiscussionFeaturesResult(@SerializedName("features") var discussionFeatures: List<DiscussionFeature>?)
