/*
 * Gson-mapped result carrying the nullable list of friend applications under "approves".
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.google.gson.annotations.SerializedName

data class QueryFriendApplicationsResult(
    @SerializedName("approves") val approves: List<QueryFriendApplicationsApplying>?
)
