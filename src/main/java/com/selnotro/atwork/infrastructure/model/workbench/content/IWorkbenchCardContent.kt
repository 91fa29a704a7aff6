package com.selnotro.atwork.infrastructure.model.workbench.content

/** Content loaded for a workbench card. */
interface IWorkbenchCardContent {

    /** id of the card the content belongs to */
    fun cardId(): Long

    fun isEmpty(): Boolean
}
