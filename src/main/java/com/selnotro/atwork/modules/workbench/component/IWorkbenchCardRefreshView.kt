package com.selnotro.atwork.modules.workbench.component

import com.selnotro.atwork.infrastructure.model.workbench.WorkbenchCard

/** A card view of the workbench: draws its card and reloads the card's content. */
interface IWorkbenchCardRefreshView<T : WorkbenchCard> {

    /** binds the card: draws what it holds, then asks for fresh content */
    fun refresh(workbenchCard: T)

    /** asks the server for the card's content; immediate from a tap on "refresh" */
    fun refreshContentRemote(immediate: Boolean = false)

    fun refreshView(workbenchCard: T)

    /** the list view type of the card's kind */
    fun getViewType(): Int
}
