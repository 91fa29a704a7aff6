/*
 * Gson-mapped pair of minor_id and minor_value strings, each null when absent.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class WriteMinorResult {
    @SerializedName("minor_id")
    var minorId: String? = null

    @SerializedName("minor_value")
    var minorValue: String? = null
}
