/*
 * Admin app list reply: the base response fields plus a "result" payload that stays null when the
 * key is absent.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class QueryAppListByAdminResponse(

    /**
     * 查询结果具体见实体bean
     */
    @SerializedName("result")
    val result: QueryAppListByAdminResponseResult? = null
) : BasicResponseJSON()
