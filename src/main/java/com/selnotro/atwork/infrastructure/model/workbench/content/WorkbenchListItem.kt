package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** One line of a list card: icon, title, subtitle, and what a tap on it does. */
data class WorkbenchListItem(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("sub_title")
    var subTitle: String? = null,
    @SerializedName("icon_type")
    var iconType: String? = null,
    @SerializedName("icon_value")
    var iconValue: String? = null,
    @SerializedName("event_type")
    var eventType: String? = null,
    @SerializedName("event_value")
    var eventValue: String? = null
)
