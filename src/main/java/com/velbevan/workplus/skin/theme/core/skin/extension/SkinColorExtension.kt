package com.velbevan.workplus.skin.theme.core.skin.extension

import android.content.Context
import androidx.annotation.ColorRes

import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource

/**
 * The colour of [colorRes] in the active skin.
 */
fun toSkinColor(@ColorRes colorRes: Int, context: Context): Int = SkinThemeResource.getColor(context, colorRes)
