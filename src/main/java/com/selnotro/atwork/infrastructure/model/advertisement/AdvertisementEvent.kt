package com.selnotro.atwork.infrastructure.model.advertisement

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.annotations.SerializedName

/** What the user did with an advertisement (saw it, tapped it, skipped it), reported to the server. */
data class AdvertisementEvent(
    @SerializedName("advertisement_id")
    var advertisementId: String? = null,
    @SerializedName("org_id")
    var orgId: String? = null,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("time")
    var time: Long = System.currentTimeMillis()
) {
    companion object {
        const val TYPE_VIEW = "VIEW"
        const val TYPE_CLICK = "CLICK"
        const val TYPE_SKIP = "SKIP"

        private val GSON: Gson = GsonBuilder().create()

        @JvmStatic
        fun getGson(): Gson = GSON
    }
}
