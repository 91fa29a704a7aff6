package com.selnotro.atwork.component

import android.content.Context
import android.view.Gravity
import android.widget.TextView

/** The "more results" row at the end of a group of search results. */
class SearchMoreView(context: Context) : TextView(context) {

    init {
        val density = resources.displayMetrics.density
        gravity = Gravity.CENTER_VERTICAL
        minHeight = (44 * density).toInt()
        setPadding((16 * density).toInt(), 0, (16 * density).toInt(), 0)
    }

    fun setTitle(title: String?) {
        text = title
    }
}
