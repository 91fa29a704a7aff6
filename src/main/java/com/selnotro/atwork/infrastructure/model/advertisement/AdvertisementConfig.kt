package com.selnotro.atwork.infrastructure.model.advertisement

import com.google.gson.annotations.SerializedName

/** An advertisement of an organization: what is shown (a picture of a media id), how long, and where a tap leads. */
open class AdvertisementConfig(
    @SerializedName("id")
    var id: String? = null,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("org_id")
    var orgId: String? = null,
    @SerializedName("kind")
    var kind: String? = null,
    @SerializedName("media_id")
    var mediaId: String? = null,
    @SerializedName("link_url")
    var linkUrl: String? = null,
    @SerializedName("display_seconds")
    var displaySeconds: Int = 0,
    @SerializedName("sort")
    var sort: Int = 0,
    @SerializedName("begin_time")
    var beginTime: Long = 0,
    @SerializedName("end_time")
    var endTime: Long = 0
) {
    /** Whether the advertisement is to be shown at [now] (no end time: no end). */
    fun isValid(now: Long): Boolean = now >= beginTime && (0L == endTime || now <= endTime)
}
