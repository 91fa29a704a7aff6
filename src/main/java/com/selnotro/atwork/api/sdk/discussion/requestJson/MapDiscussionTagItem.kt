/*
 * Gson-serialized entry pairing a user_id with that member's optional list of tags.
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class MapDiscussionTagItem(@SerializedName("user_id") var userId: String, @SerializedName("tags") var tags : List<String>? = null)
