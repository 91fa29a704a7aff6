/*
 * Gson request body carrying a single label string, serialized as "label".
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class ModifyDiscussionTemplateRequest(@SerializedName("label") var label: String)
