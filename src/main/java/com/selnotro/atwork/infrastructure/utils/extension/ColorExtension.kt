package com.selnotro.atwork.infrastructure.utils.extension

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/**
 * A colour written "#RRGGBB" or "#AARRGGBB" (the "#" may be left out); [fallback] when the text is
 * no colour.
 */
fun String?.toColorIntCompat(fallback: Int = Color.BLACK): Int {
    val value = this?.trim() ?: return fallback
    if (value.isEmpty()) return fallback
    return try {
        Color.parseColor(if (value.startsWith("#")) value else "#$value")
    } catch (e: IllegalArgumentException) {
        fallback
    }
}

fun @receiver:ColorRes Int.toColor(context: Context): Int = ContextCompat.getColor(context, this)
