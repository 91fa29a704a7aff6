@file:JvmName("SkinColorExtension")

package com.selnotro.atwork.infrastructure.utils.extension

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable

/** a colour written "#RRGGBB" or "#AARRGGBB" (the "#" may be left out), null when it is none */
private fun String.parseColorOrNull(): Int? {
    val value = trim()
    if (value.isEmpty()) return null
    return try {
        Color.parseColor(if (value.startsWith("#")) value else "#$value")
    } catch (e: IllegalArgumentException) {
        null
    }
}

/** the colour as a drawable; a text that is no colour gives a transparent one */
fun String.toColorDrawable() = ColorDrawable(parseColorOrNull() ?: Color.TRANSPARENT)

fun Int.toColorDrawable() = ColorDrawable(this)

/** the colour for every state, null when the text is no colour */
fun String.toColorStateListCompat(): ColorStateList? = parseColorOrNull()?.let { ColorStateList.valueOf(it) }
