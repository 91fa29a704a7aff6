package com.selnotro.atwork.api.sdk.app.model

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON

/** A light app's notice: how many unread items it has, or a dot, for its icon. */
class LightNoticeData : BasicResponseJSON() {

    @SerializedName("result")
    var result: Notice? = null

    class Notice {
        @SerializedName("tip")
        var tip: String? = null

        @SerializedName("count")
        var count: Int = 0

        @SerializedName("dot")
        var dot: Boolean = false
    }
}
