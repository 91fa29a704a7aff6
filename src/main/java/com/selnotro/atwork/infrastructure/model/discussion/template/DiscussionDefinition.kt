package com.selnotro.atwork.infrastructure.model.discussion.template

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Where a feature entry leads: a URL, or an app bundle by its ids. */
class DiscussionDefinition(var url: String? = null) : Serializable {
    @SerializedName("app_id")
    var appId: String? = null
    @SerializedName("domain_id")
    var domainId: String? = null
    @SerializedName("entry_id")
    var entryId: String? = null
    @SerializedName("org_code")
    var orgCode: String? = null
    @SerializedName("org_name")
    var orgName: String? = null
    var params: Map<String, Any>? = null
}
