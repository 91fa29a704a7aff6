package com.selnotro.atwork.infrastructure.model.ibeacon

import com.google.gson.annotations.SerializedName

/**
 * A non-empty type asks for the Bluetooth settings, none for the location settings.
 */
class JumpSettingResult {
    @SerializedName("type")
    var type: String? = null
}
