/*
 * Response JSON extending BasicResponseJSON whose nullable "result" field holds the discussion
 * features payload.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class DiscussionFeaturesResponse(@SerializedName("result") var result: DiscussionFeaturesResult?) : BasicResponseJSON()
