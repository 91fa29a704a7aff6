package com.selnotro.atwork.infrastructure.model.zebra

import com.google.gson.annotations.SerializedName

/**
 * One event of a Zebra scanner: its kind (appeared, disappeared, connected, disconnected,
 * barcode), the scanner, and for a barcode the data read and its symbology.
 */
class ZebraEventResult(
        @SerializedName("event")
        val event: String,
        @SerializedName("scanner_id")
        val scannerId: Int,
        @SerializedName("barcode")
        val barcode: String? = null,
        @SerializedName("barcode_type")
        val barcodeType: Int? = null
)
