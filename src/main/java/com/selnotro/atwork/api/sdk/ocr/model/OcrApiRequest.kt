/*
 * OCR request body serialized by Gson under the JSON names type, suffix_path and file.
 */
package com.selnotro.atwork.api.sdk.ocr.model

import com.google.gson.annotations.SerializedName

class OcrApiRequest(

    @SerializedName("type")
    val type: Int? = null,

    @SerializedName("suffix_path")
    val suffixPath: String? = "",

    @SerializedName("file")
    val file: String = ""
    ) {

    /**
     * Codes for the type field, which otherwise stays null.
     */
    companion object {
        const val TYPE_UKNOWN = -1
        const val TYPE_TEXT = 1
    }

}
