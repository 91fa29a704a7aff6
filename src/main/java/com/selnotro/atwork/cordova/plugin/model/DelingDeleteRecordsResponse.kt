package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/** The lock's answer to deleting its records. */
class DelingDeleteRecordsResponse(
        @SerializedName("result")
        val result: Int
)
