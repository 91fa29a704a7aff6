/*
 * Lookups a skin resource source offers: colors, drawables, iconfont drawables and fonts, resolved
 * against the active skin by resource id, resource name, color string or icon code point.
 */
package com.velbevan.workplus.skin.theme.core.skin.resourse

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.Dimension

import com.mikepenz.iconics.IconicsDrawable

interface ISkinThemeResource {
    /**
     * getColorStateList may return null, while getColor by resId always yields a ColorInt; the
     * String overload of getColor returns null when no color results.
     */
    fun getColorStateList(context: Context, resId: Int): ColorStateList?

    @ColorInt
    fun getColor(context: Context, resId: Int): Int

    /**
     * getDrawable is nullable, while getColorDrawable always returns a ColorDrawable.
     */
    fun getDrawable(context: Context, resId: Int): Drawable?
    fun getColorDrawable(context: Context, resId: Int): ColorDrawable

    /**
     * Combines the drawable of resId with the skinned color of colorRes;
     * ImageView.setImageAndSkinPaint sets its result directly.
     */
    fun getDrawableAndSkinPaint(context: Context, resId: Int, @ColorRes colorRes: Int): Drawable?

    @ColorInt
    fun getColor(context: Context, skinColorStr: String): Int?

    fun getSkinThemeImageDrawable(context: Context, resId: Int): Drawable?

    fun getSkinThemeImageDrawable(resourceName: String): Drawable?

    fun getIconfontColor(context: Context, icon: String): Int?

    fun getIconfontDrawable(context: Context, iconStrId: Int): IconicsDrawable?

    fun getIconfontDrawableBySizeDp(context: Context, icon: String, @Dimension(unit = Dimension.DP) sizeDp: Int): IconicsDrawable?

    fun getIconfontDrawableBySizePx(context: Context, icon: String, @Dimension(unit = Dimension.PX) sizePx: Int):  IconicsDrawable?

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable?

    fun getAppFont(): Typeface?

    fun iconfontTypefaceLegal(unicodeInt: Int): Boolean

    /**
     * Fallback typefaces are available by icon string or by code point, the same integer form that
     * iconfontTypefaceLegal takes.
     */
    fun getIconfontFallbackTypeface(icon: String): Typeface?

    fun getIconfontFallbackTypeface(unicodeInt: Int): Typeface?

}
