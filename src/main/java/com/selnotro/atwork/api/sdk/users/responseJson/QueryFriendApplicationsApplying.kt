/*
 * Gson-mapped friend application entry holding its status string and the basic handle of the user
 * who sent it.
 */
package com.selnotro.atwork.api.sdk.users.responseJson

import com.selnotro.atwork.infrastructure.model.user.UserHandleBasic
import com.google.gson.annotations.SerializedName

data class QueryFriendApplicationsApplying(
    @SerializedName("status") val status: String,  // 申请的状态

    @SerializedName("addresser") val addresser: UserHandleBasic // 发起端

)
