package com.selnotro.atwork.infrastructure.model.workbench.data

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** A workbench as the server gives it: its name and its cards in order. */
data class WorkbenchData(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("cards")
    var cards: List<WorkbenchCard> = emptyList()
)
