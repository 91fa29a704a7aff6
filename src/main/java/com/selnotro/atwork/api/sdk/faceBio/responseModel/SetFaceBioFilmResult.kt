package com.selnotro.atwork.api.sdk.faceBio.responseModel

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** Answer of a face enrolment: the id under which the server keeps the face. */
class SetFaceBioFilmResult : BasicResponseJSON() {

    @SerializedName("result")
    var result: Result = Result()

    class Result {
        @SerializedName("face_id")
        var faceId: String = ""
    }
}
