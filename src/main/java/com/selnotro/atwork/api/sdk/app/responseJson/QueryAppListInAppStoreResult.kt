/*
 * Payload of an app store search, pairing the total match count with the returned apps.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.infrastructure.model.app.App
import com.google.gson.annotations.SerializedName

class QueryAppListInAppStoreResult {

    /**
     * 有多少条返回数据
     */
    @SerializedName("total_count")
    val totalCount: Int

    /**
     * 返回的app数据
     */
    @SerializedName("access_list")
    val appList: List<App>

    /**
     * Apps are read from the JSON key "access_list" and the count from "total_count", so these
     * annotated names must match the server's reply.
     */
    constructor(totalCount: Int, appList: List<App>) {
        this.totalCount = totalCount
        this.appList = appList
    }
}
