/*
 * Holds a key id and a region read by Gson, both defaulting to empty strings.
 */
package com.selnotro.atwork.infrastructure.beeworks.voice

import com.google.gson.annotations.SerializedName

class BeeworksMicrosoft (

    @SerializedName("keyId")
    val keyId: String = "",

    @SerializedName("region")
    val region: String = ""
)
