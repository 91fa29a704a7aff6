package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/** Outcome of opening a door: the lock's status and message. */
class DelingOpenDoorResponse(
        @SerializedName("status")
        val status: Int,
        @SerializedName("message")
        val message: String
)
