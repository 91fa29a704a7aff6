package com.selnotro.atwork.modules.video.model

import com.google.gson.annotations.SerializedName

/** A recorded video handed back to a light app: where it is, how long it runs, its cover picture. */
class VideoRecordResponse(
    @SerializedName("path")
    val path: String?,

    @SerializedName("duration")
    val duration: Int,

    @SerializedName("cover_path")
    val coverPath: String?
)
