/*
 * Gson-mapped friend applications response that adds a nullable result to BasicResponseJSON.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

data class QueryFriendApplicationsResponse(
    @SerializedName("result") val result: QueryFriendApplicationsResult?
) : BasicResponseJSON()
