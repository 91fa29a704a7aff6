package com.selnotro.atwork.infrastructure.model.workbench

import com.google.gson.annotations.SerializedName
import com.selnotro.atwork.infrastructure.model.workbench.content.IWorkbenchCardContent

/** One card of a workbench, with the content that was last loaded for it. */
open class WorkbenchCard(
    @SerializedName("id")
    var id: Long = 0,
    @SerializedName("type")
    var type: String? = null,
    @SerializedName("name")
    var name: String? = null,
    /** shown to the admin editing the workbench (the cards' remove marks) */
    @Transient
    var adminDisplay: Boolean = false
) {

    @Transient
    var workbenchCardContent: IWorkbenchCardContent? = null

    fun cardType(): WorkbenchCardType = WorkbenchCardType.parse(type)

    fun isContentDataEmpty(): Boolean = workbenchCardContent?.isEmpty() ?: true

    @Suppress("UNCHECKED_CAST")
    fun <T : IWorkbenchCardContent> getCastedWorkbenchContent(): T? = workbenchCardContent as? T
}
