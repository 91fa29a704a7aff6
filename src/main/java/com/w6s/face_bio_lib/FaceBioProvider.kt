/*
 * Serializes the face-service provider name under the JSON key provider, with a default.
 */
package com.w6s.face_bio_lib

import com.google.gson.annotations.SerializedName

data class FaceBioProvider(
        @SerializedName("provider")
        val provider: String = "faceplusplus" )
