package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.infrastructure.model.app.App
import com.google.gson.annotations.SerializedName

/**
 * The apps an admin manages: the total the server matched and the page of apps returned.
 */
class QueryAppListByAdminResponseResult(

    @SerializedName("total_count")
    val totalCount: Int = 0,

    @SerializedName("access_list")
    val appList: List<App>? = null
)
