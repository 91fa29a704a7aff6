package com.selnotro.atwork.modules.chat.component

import android.content.Context
import android.util.TypedValue
import android.widget.LinearLayout
import android.widget.TextView

/** The date heading above the messages or media of one day in a chat's search results. */
class SearchResultDateItemView(context: Context) : LinearLayout(context) {

    private val tvDate = TextView(context).apply {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 13f)
        val padding = (10 * resources.displayMetrics.density).toInt()
        setPadding(padding, padding, padding, padding / 2)
    }

    init {
        addView(tvDate)
    }

    fun setDate(date: String?) {
        tvDate.text = date
    }
}
