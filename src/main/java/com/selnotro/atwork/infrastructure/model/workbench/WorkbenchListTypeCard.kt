package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName

/** A card listing items (news, notices...), showing at most listCount of them. */
class WorkbenchListTypeCard(
    id: Long = 0,
    type: String? = WorkbenchCardType.LIST_0.value,
    name: String? = null,
    @SerializedName("list_count")
    var listCount: Int = 5
) : WorkbenchCard(id, type, name)
