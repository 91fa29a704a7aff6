package com.selnotro.atwork.modules.calendar.fragment

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/** Clips a calendar's colour swatch to a circle of the view's size. */
class CalendarColorOutlineProvider : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        outline.setOval(0, 0, view.width, view.height)
    }
}
