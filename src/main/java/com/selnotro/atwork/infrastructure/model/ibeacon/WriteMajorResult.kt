/*
 * Gson-mapped pair of major_id and major_value strings, each null when absent.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class WriteMajorResult {
    @SerializedName("major_id")
    var majorId: String? = null

    @SerializedName("major_value")
    var majorValue: String? = null
}
