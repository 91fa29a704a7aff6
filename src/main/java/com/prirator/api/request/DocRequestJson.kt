/*
 * Holds request fields that Gson maps to the snake_case JSON keys named in each SerializedName
 * annotation. The string fields default to empty strings rather than null.
 */
package com.prirator.api.request

import com.google.gson.annotations.SerializedName

class DocRequestJson {

    @SerializedName("parent_id")
    var mParentId: String? = ""

    @SerializedName("user")
    var mUser: OptUser = OptUser()

    @SerializedName("ids")
    var mIds: Array<String> = arrayOf()

    @SerializedName("target_parent_id")
    var mTargetParentId: String? = ""

    @SerializedName("target_volume_id")
    var mTargetVolumeId: String? = ""

    @SerializedName("target_volume_type")
    var mTargetVolumeType: String? = ""

    /**
     * Serialized under the "user" key; its nName starts as null.
     */
    class OptUser {
        @SerializedName("name")
        var nName: String? = null
    }

}
