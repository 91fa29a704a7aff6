package com.selnotro.atwork.infrastructure.model.workbench.content

import com.google.gson.annotations.SerializedName

/** The items loaded for a list card. */
class WorkbenchListContent(
    @Transient
    var cardId: Long = 0,
    @SerializedName("items")
    var itemList: List<WorkbenchListItem> = emptyList()
) : IWorkbenchCardContent {

    override fun cardId(): Long = cardId

    override fun isEmpty(): Boolean = itemList.isEmpty()
}
