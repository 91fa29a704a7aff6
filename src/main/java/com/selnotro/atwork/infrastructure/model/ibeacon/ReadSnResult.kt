/*
 * Gson maps the JSON keys sn_id and sn_value onto these nullable strings.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class ReadSnResult {
    @SerializedName("sn_id")
    var snId: String? = null

    @SerializedName("sn_value")
    var snValue: String? = null
}
