/*
 * Inner result object of the tags response, where Gson maps the "tags" array to a nullable list of
 * DiscussionMemberTag.
 */
package com.selnotro.atwork.api.sdk.discussion.responseJson

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.google.gson.annotations.SerializedName

data class DiscussionTagsResult(@SerializedName("tags") var discussionTags: List<DiscussionMemberTag>?)
