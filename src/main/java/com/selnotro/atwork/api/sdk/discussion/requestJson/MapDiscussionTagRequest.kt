/*
 * Gson request body that wraps the tag items under "members", with ops defaulting to "tag".
 */
package com.selnotro.atwork.api.sdk.discussion.requestJson

import com.google.gson.annotations.SerializedName

data class MapDiscussionTagRequest(@SerializedName("ops") val ops: String = "tag", @SerializedName("members") val mapDiscussionTagItems: List<MapDiscussionTagItem>)
