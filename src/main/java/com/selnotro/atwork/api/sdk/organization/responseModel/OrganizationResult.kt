/*
 * Holds one department as Gson reads it by the annotated JSON keys. Every field starts as an empty
 * string, so a key absent from the JSON leaves it empty.
 */
package com.selnotro.atwork.api.sdk.organization.responseModel

import com.google.gson.annotations.SerializedName

/** One department node of an organization query's answer. */
class OrganizationResult {

    @SerializedName("id")
    var id: String = ""

    @SerializedName("org_code")
    var orgCode: String = ""

    @SerializedName("name")
    var name: String = ""

    @SerializedName("path")
    var path: String = ""

    @SerializedName("full_name_path")
    var fullNamePath: String = ""
}
