/*
 * Skin-specific lookups a loader provides alongside the skin library's strategy: images by name or
 * id, iconfont drawables and the app font, all nullable.
 */
package com.velbevan.workplus.skin.theme.core.skin.loader

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable

import com.mikepenz.iconics.IconicsDrawable

interface ISkinThemeLoadStrategy {

    fun getSkinThemeImageDrawable(resourceName: String): Drawable?

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable?

    fun getAppFont(): Typeface?

    fun getSkinThemeImageDrawable(context: Context, resId: Int): Drawable?
}
