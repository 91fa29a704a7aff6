/*
 * Response JSON extending BasicResponseJSON whose nullable "result" field holds the discussion
 * tags payload.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class DiscussionTagsResponse(@SerializedName("result") var result: DiscussionTagsResult?): BasicResponseJSON()
