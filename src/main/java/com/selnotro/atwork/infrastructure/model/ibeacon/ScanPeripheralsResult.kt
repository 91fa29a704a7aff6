/*
 * Gson-mapped scan result: a stop flag, a return count and a timeout.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class ScanPeripheralsResult {
    /**
     * Filled from the JSON key is_stop.
     */
    @SerializedName("is_stop")
    var iStop: Boolean? = null

    @SerializedName("return_count")
    var returnCount: Int? = null

    @SerializedName("timeout")
    var timeout: Int? = null
}
