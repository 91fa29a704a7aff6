/*
 * Gson maps major_id, minor_id and sn_id onto nullable strings; absent keys stay null.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class SearchCharacteristicsData {

    @SerializedName("major_id")
    var majorId: String? = null

    @SerializedName("minor_id")
    var minorId: String? = null

    @SerializedName("sn_id")
    var snId: String? = null
}
