/*
 * Gson model naming the source of a result by its domain and org ids.
 */
package com.selnotro.atwork.api.sdk.app.responseJson

import com.google.gson.annotations.SerializedName

class QueryAppItemResultResultSource(@SerializedName("domain_id") val domainId: String, @SerializedName("org_id") val orgId: String)
