package com.selnotro.atwork.cordova.plugin.zebra.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.zebra.DCSScannerBasicInfo

/** The phone's Bluetooth address that a scanner pairs with. */
class ZebraGeneratePairBarcodeRequest {
    @SerializedName("bluetooth_address")
    var bluetoothAddress: String = ""
}

/** The pairing barcode and its picture ("base64://..."); both null when none was made. */
class ZebraGeneratePairBarcodeResponse(
        @SerializedName("barcode")
        val barcode: String?,
        @SerializedName("image")
        val image: String?
)

/** The scanners that can be connected. */
class ZebraGetScannerListResponse(
        @SerializedName("scanners")
        val scanners: List<DCSScannerBasicInfo>
)

/** The scanner to connect or disconnect. */
class ZebraHandleConnectRequest {
    @SerializedName("scanner_id")
    var scannerId: Int = 0
}
