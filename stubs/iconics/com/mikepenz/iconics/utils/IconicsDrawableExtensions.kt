// Stand-in for Android-Iconics 5's drawable extensions (com.mikepenz:iconics-core, not on Maven
// Central): colour, size, background and corner setters of IconicsDrawable.
package com.mikepenz.iconics.utils

import com.mikepenz.iconics.IconicsDrawable

var IconicsDrawable.colorInt: Int
    get() = iconColor
    set(value) { iconColor = value }

fun IconicsDrawable.setColorInt(colorInt: Int): IconicsDrawable = apply { iconColor = colorInt }

fun IconicsDrawable.setSizePx(sizePx: Int): IconicsDrawable = apply { sizeXPx = sizePx }

fun IconicsDrawable.setSizeDp(sizeDp: Int): IconicsDrawable =
    apply { sizeXPx = (sizeDp * context.resources.displayMetrics.density + 0.5f).toInt() }

/** the icon by its text (the icon text is drawn) */
fun IconicsDrawable.icon(icon: String): IconicsDrawable = apply { iconText = icon }

fun IconicsDrawable.setBackgroundColorInt(colorInt: Int): IconicsDrawable = apply { backgroundColor = colorInt }

fun IconicsDrawable.setRoundedCornersPx(radiusPx: Float): IconicsDrawable = apply { roundedCornerPx = radiusPx }

