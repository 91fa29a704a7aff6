package com.selnotro.atwork.infrastructure.model.workbench.content;

/** The data a workbench card shows, kept to show it again before the server answers. */
public interface IWorkbenchCardContent {

    /** The card the content is of. */
    String getCardId();

    /** The workbench the card is on. */
    String getWorkbenchId();
}
