/*
 * One-method callback interface; onScroll takes no arguments and returns nothing.
 */
package com.selnotro.atwork.modules.search.listener;

public interface OnScrollListViewListener {
    void onScroll();
}
