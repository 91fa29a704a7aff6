/*
 * Gson model identifying an app by its id and domain id.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName

/**
 * JSON "id" is read into appId.
 */
class QueryAppItemResultKey(@SerializedName("id") val appId: String,
                            @SerializedName("domain_id") val domainId: String)
