/*
 * Request body that Gson maps to JSON, carrying a search query, a list of org codes and a
 * full-name-path flag that defaults to true.
 */
package com.selnotro.atwork.api.sdk.organization.requstModel

import com.google.gson.annotations.SerializedName

class SearchDepartmentRequest {
    @SerializedName("query")
    var query: String = ""
    @SerializedName("org_codes")
    var orgCodes: MutableList<String> = mutableListOf()
    @SerializedName("fetch_full_name_path")
    var fullNamePath: Boolean = true
}
