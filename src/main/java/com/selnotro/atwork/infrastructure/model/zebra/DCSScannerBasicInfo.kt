package com.selnotro.atwork.infrastructure.model.zebra

import com.google.gson.annotations.SerializedName

/** A Zebra scanner the device knows of: its id, name and whether it is connected. */
class DCSScannerBasicInfo(
        @SerializedName("scanner_id")
        val scannerId: Int,
        @SerializedName("scanner_name")
        val scannerName: String?,
        @SerializedName("active")
        val active: Boolean
)
