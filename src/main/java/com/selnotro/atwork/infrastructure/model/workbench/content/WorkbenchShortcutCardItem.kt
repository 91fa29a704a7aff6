package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** One entry of a shortcut card: a count or label with what a tap on it does. */
data class WorkbenchShortcutCardItem(
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("value")
    var value: String? = null,
    @SerializedName("icon_value")
    var iconValue: String? = null,
    @SerializedName("event_type")
    var eventType: String? = null,
    @SerializedName("event_value")
    var eventValue: String? = null
)
