/*
 * App store search reply, extending the base response with a non-nullable "result" holding the
 * count and apps.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.google.gson.annotations.SerializedName

class QueryAppListInAppStoreResponse(

    @SerializedName("result")
    val result: QueryAppListInAppStoreResult
) : BasicResponseJSON()
