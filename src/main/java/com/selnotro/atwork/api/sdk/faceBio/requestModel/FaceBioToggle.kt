package com.selnotro.atwork.api.sdk.faceBio.requestModel

import com.google.gson.annotations.SerializedName

/**
 * Body of the face login switch: turns face login on or off. The photo of photoPath (not sent) is
 * filled into faceId before sending; avatar is the enrolled face the switch was made with.
 */
class FaceBioToggle(@SerializedName("face_data") var faceData: String) {

    @SerializedName("face_id")
    var faceId: String? = null

    @SerializedName("avatar")
    var avatar: String? = null

    @SerializedName("additional_face_id")
    var additionalFaceId: AdditionalFaceId = AdditionalFaceId()

    @Transient
    var photoPath: String = ""

    @SerializedName("enable")
    var isToggleEnable: Boolean = true

    val toggleEnable: Boolean
        get() = isToggleEnable

    /** the detection session (its token) that the face data came from */
    class AdditionalFaceId {
        @SerializedName("biz_token")
        var bizToken: String? = null
    }
}
