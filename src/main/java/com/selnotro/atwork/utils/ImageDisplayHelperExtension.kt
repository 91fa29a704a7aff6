/*
 * Extension shortcuts on ImageView for displaying a DisplayInfo and switching between VISIBLE and
 * GONE.
 */
package com.selnotro.atwork.utils

import android.view.View
import android.widget.ImageView

fun ImageView.displayImage(displayInfo: DisplayInfo) {
    ImageDisplayHelper.displayImage(this, displayInfo)
}

fun ImageView.setVisible(visible: Boolean) {
    this.visibility = if(visible)View.VISIBLE else View.GONE
}
