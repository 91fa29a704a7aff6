package com.w6s.handyfloat.interfaces

import android.view.MotionEvent

/**
 * Receives raw touch events from the float window.
 */
interface OnFloatTouchListener {
    // Touch events in the floating window
    fun onTouch(event: MotionEvent)
}
