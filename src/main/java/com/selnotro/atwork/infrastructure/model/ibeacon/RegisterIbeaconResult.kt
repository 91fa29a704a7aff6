/*
 * Gson-mapped result holding an integer timeout and a list of strings.
 */
package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

class RegisterIbeaconResult {
    @SerializedName("timeout")
    var timeout: Int? = null

    /**
     * Filled from the JSON array under the key device_id.
     */
    @SerializedName("device_id")
    var uuidString: MutableList<String>? = null
}
