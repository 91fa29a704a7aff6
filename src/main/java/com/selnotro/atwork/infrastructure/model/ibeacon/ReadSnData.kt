/*
 * Gson-mapped holder for one JSON field, sn_value; null when absent.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class ReadSnData {
    @SerializedName("sn_value")
    var snValue: String? = null
}
