/*
 * Caps a view's measured height: any maxHeight of zero or more becomes an AT_MOST spec, while -1
 * passes the incoming spec through.
 */
package com.velbevan.workplus.ui.component.common

import android.view.View

class MaxHeightDelegator {

    var maxHeight: Int = -1

    fun getHeightMeasureSpec(heightMeasureSpecReceived: Int): Int =

        maxHeight.takeIf { it > -1 }?.let {
            View.MeasureSpec.makeMeasureSpec(it, View.MeasureSpec.AT_MOST)
        } ?: heightMeasureSpecReceived

}
