/*
 * Gson maps the JSON key mode onto one nullable string field.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class ScanIbeaconResult {
    @SerializedName("mode")
    var mode: String? = null
}
