/*
 * Single-method callback interface; implementers react through changeStatusBar.
 */
package com.selnotro.atwork.utils.statusbar;

public interface OnStatusBarChangeListener {

    void changeStatusBar();
}
