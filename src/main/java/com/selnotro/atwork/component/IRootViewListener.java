package com.selnotro.atwork.component;

/**
 * A screen that tells dialogs the height of its root view, -1 when it has none yet.
 */
public interface IRootViewListener {

    int getRootHeight();
}
