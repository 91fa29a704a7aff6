/*
 * Maps a color resource to the current skin theme color by its resource entry name. Names starting
 * with skin_ are looked up in the theme color map without that prefix; other names, a missing key
 * or no loaded theme give null.
 */
package com.velbevan.workplus.skin.theme.core.skin.color

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.ColorDrawable

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.selnotro.atwork.infrastructure.utils.extension.toColorStateListCompat

const val SKIN_COLOR_COMMON_PREFIX = "skin_"
const val SKIN_COLOR_PARTICULAR_PREFIX = SKIN_COLOR_COMMON_PREFIX + "particular_"

fun Context.getSkinThemeColor(resId: Int): ColorStateList? {
    val colorResName = resources.getResourceEntryName(resId)
    if (colorResName.startsWith(SKIN_COLOR_COMMON_PREFIX)) {
        // For example skin_title_background looks up the key title_background.
        return SkinThemeManager.currentSkinThemeColor?.get(colorResName.substringAfter(SKIN_COLOR_COMMON_PREFIX))?.toColorStateListCompat()
    }

    return null
}

/**
 * 获取的是一个新实例，每次都需要调用一遍
 */
fun Context.getSkinThemeColorDrawable(resId: Int): ColorDrawable? {
    // Only the default color of the state list is kept, so per-state colors are dropped.
    return getSkinThemeColor(resId)?.let { ColorDrawable(it.defaultColor) }
}
