/*
 * Gives one static entry point for skin-aware resources and sends each lookup to one of three
 * places. Ordinary colors, drawables and color state lists come from SkinCompatResources. The app
 * font, theme images and iconfont drawables come from the current load strategy, but only when it
 * implements ISkinThemeLoadStrategy. Named theme colors and iconfont colors and typefaces come
 * from SkinThemeManager. The tinting and sized-icon methods first fetch a drawable through the
 * plain getters here, then change it.
 */
package com.velbevan.workplus.skin.theme.core.skin.resourse

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.StringRes

import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.loader.ISkinThemeLoadStrategy
import com.selnotro.atwork.infrastructure.utils.extension.toColorDrawable
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setSizeDp
import com.mikepenz.iconics.utils.setSizePx

import skin.support.content.res.SkinCompatResources

class SkinThemeResource {

    /**
     * Every member is JvmStatic, so Java code can call these methods on SkinThemeResource without
     * going through Companion.
     */
    companion object : ISkinThemeResource {

        @JvmStatic
        override fun getAppFont(): Typeface? {
            // Gives null when there is no SkinCompatResources instance, when it has no strategy,
            // or when the strategy is not an ISkinThemeLoadStrategy; the strategy-backed methods
            // below behave the same way.
            return (SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy)?.getAppFont()
        }

        @JvmStatic
        override fun getColor(context: Context, resId: Int): Int {
            return SkinCompatResources.getColor(context, resId)
        }

        @JvmStatic
        override fun getColor(context: Context, skinColorStr: String): Int? {
            // Gives null when no theme color map is loaded or the name has no entry.
            // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
            // bad value in the map fails here.
            return SkinThemeManager.currentSkinThemeColor?.get(skinColorStr)?.let { Color.parseColor(it) }
        }


        @JvmStatic
        override fun getColorDrawable(context: Context, resId: Int): ColorDrawable {
            return SkinCompatResources.getColor(context, resId).toColorDrawable()
        }

        @JvmStatic
        override fun getColorStateList(context: Context, resId: Int): ColorStateList? {
            return SkinCompatResources.getColorStateList(context, resId)
        }


        @JvmStatic
        override fun getDrawable(context: Context, resId: Int): Drawable? {
            return SkinCompatResources.getDrawable(context, resId)
        }

        @JvmStatic
        override fun getSkinThemeImageDrawable(context: Context, resId: Int): Drawable? {
            return (SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy)?.getSkinThemeImageDrawable(context, resId)
        }

        @JvmStatic
        override fun getSkinThemeImageDrawable(resourceName: String): Drawable? {
            return (SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy)?.getSkinThemeImageDrawable(resourceName)
        }

        @JvmStatic
        override fun getDrawableAndSkinPaint(context: Context, resId: Int, colorRes: Int): Drawable? {
            // The drawable that getDrawable returns is tinted in place, and null falls through as
            // null. The inner return leaves the whole function with that same drawable.
            return getDrawable(context, resId)?.let { drawable ->
                drawable.setTint(getColor(context, colorRes))
                return drawable
            }
        }

        //全局 iconfont
        @JvmStatic
        override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable? {
            return (SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy)?.getIconfontDrawable(context, icon)
        }

        @JvmStatic
        override fun getIconfontDrawable(context: Context, @StringRes iconStrId: Int): IconicsDrawable? {
            // Turns the string resource into the icon name first, then asks the strategy exactly
            // as the String overload does.
            return (SkinCompatResources.getInstance()?.strategy as? ISkinThemeLoadStrategy)?.getIconfontDrawable(context, context.getString(iconStrId))
        }

        @JvmStatic
        override fun getIconfontColor(context: Context, icon: String): Int? {
            // Iconfont color and typeface lookups go to SkinThemeManager's handler, not to the
            // load strategy.
            return SkinThemeManager.skinIconfontCoreHandler.getIconfontColor(context, icon)
        }

        @JvmStatic
        override fun getIconfontFallbackTypeface(icon: String): Typeface? {
            return SkinThemeManager.skinIconfontCoreHandler.getIconfontFallbackTypeface(icon)
        }

        @JvmStatic
        override fun getIconfontFallbackTypeface(unicodeInt: Int): Typeface? {
            return SkinThemeManager.skinIconfontCoreHandler.getIconfontFallbackTypeface(unicodeInt)
        }

        @JvmStatic
        override fun iconfontTypefaceLegal(unicodeInt: Int): Boolean {
            return SkinThemeManager.skinIconfontCoreHandler.iconfontTypefaceLegal(unicodeInt)
        }

        @JvmStatic
        override fun getIconfontDrawableBySizePx(context: Context, icon: String, sizePx: Int): IconicsDrawable? {
            // apply hands back the same drawable after sizing it, and a null icon stays null.
            return getIconfontDrawable(context, icon)?.apply {
                setSizePx(sizePx)
            }
        }

        @JvmStatic
        override fun getIconfontDrawableBySizeDp(context: Context, icon: String, sizeDp: Int): IconicsDrawable? {
            return getIconfontDrawable(context, icon)?.apply {
                // Here the size is given in dp rather than pixels, and the drawable is sized from
                // that.
                setSizeDp(sizeDp)
            }
        }

    }

}
