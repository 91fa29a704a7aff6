/*
 * Contract for resolving iconfont glyphs across a current theme font, a built-in default font and
 * their definitions. It turns icon names or string resources into coloured IconicsDrawables and
 * maps glyph codes to fallback typefaces or to a yes/no availability check.
 */
package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.mikepenz.iconics.IconicsDrawable

interface ISkinIconfontCoreHandler {

    companion object {

        /**
         * In SkinIconfontCoreHandler, any icon name with this prefix gets a skin colour.
         */
        const val SKIN_ICONFONT_PREFIX = "w6s_skin_"
        /**
         * Names with this longer prefix are first matched against the current theme colour keys,
         * and then fall back to the primary colour.
         */
        const val SKIN_ICONFONT_COLOR_PREFIX = "${SKIN_ICONFONT_PREFIX}c_"
    }

    /**
     * 当前主题的 icf font 字体
     */
    var currentSkinThemeTypeFace: Typeface?

    /**
     * 当前主题的 icf font definition
     */
    var currentSkinThemeTypefaceDefinition: IconfontDefinition?

    /**
     * 内置的 IconFont 字库
     */
    var defaultInnerSkinThemeTypeFace: Typeface?

    /**
     * default iconfont definition
     */
    var defaultInnerSkinThemeIcfDefinition: IconfontDefinition?

    fun init(context: Context)

    fun clear()

    fun getIconfontDrawable(context: Context, iconStrResId: Int): IconicsDrawable

    fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable

    fun getIconfontColor(context: Context, icon: String): Int?

    fun getIconfontFallbackTypeface(icon: String): Typeface?

    fun getIconfontFallbackTypeface(unicodeInt: Int): Typeface?

    fun iconfontTypefaceLegal(unicodeInt: Int): Boolean

}
