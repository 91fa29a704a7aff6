/*
 * Gson maps the JSON key device_id onto one nullable string.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class SearchCharacteristicsResult {
    @SerializedName("device_id")
    var deviceId: String? = null
}
