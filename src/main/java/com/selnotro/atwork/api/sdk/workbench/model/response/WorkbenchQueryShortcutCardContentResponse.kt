/*
 * Gson maps a shortcut-card content reply: the nested result holds an optional emphasize_holder
 * string and the list of card items.
 */
package com.selnotro.atwork.api.sdk.workbench.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchShortcutCardItem
import com.google.gson.annotations.SerializedName

data class WorkbenchQueryShortcutCardContentResponse(
        @SerializedName("result")
        val result: WorkbenchQueryShortcutCardContentResponseResult?
        ) : BasicResponseJSON() {

    /**
     * Shape of the "result" object; emphasizeHolder is mutable with a null default, while items
     * has no default.
     */
    data class WorkbenchQueryShortcutCardContentResponseResult(
            @SerializedName("emphasize_holder")
            var emphasizeHolder: String? = null,
            @SerializedName("items")
            val items: List<WorkbenchShortcutCardItem>)

}
