/*
 * Resolves iconfont icons for the active skin. getIconfontDrawable builds an IconicsDrawable from
 * an icon name, then overlays a colour from getIconfontColor and, when needed, a typeface from
 * getIconfontFallbackTypeface. Glyph lookup walks three sources in order: the current theme
 * definition, the built-in definition with its typeface, then the app UI definition from
 * SkinThemeManager. iconfontTypefaceLegal mirrors that order. The four fields are assigned from
 * outside and all reset by clear.
 */
package com.velbevan.workplus.skin.theme.core.iconfont

import android.content.Context
import android.graphics.Typeface
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler.Companion.SKIN_ICONFONT_COLOR_PREFIX
import com.velbevan.workplus.skin.theme.core.iconfont.ISkinIconfontCoreHandler.Companion.SKIN_ICONFONT_PREFIX
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.skin.theme.domain.iconfont.IconfontDefinition
import com.velbevan.workplus.ui.iconfont.component.IconfontHandler
import com.selnotro.atwork.infrastructure.utils.extension.toColorIntCompat
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setColorInt

class SkinIconfontCoreHandler : ISkinIconfontCoreHandler {

    /**
     * 当前主题的 icf font 字体
     */
    override var currentSkinThemeTypeFace: Typeface? = null

        set(value) {
            // Every assignment, including the null from clear, is pushed to IconfontHandler before
            // being stored.
            IconfontHandler.changeAppIconfontTypeface(value)

            field = value
        }

    /**
     * 当前主题的 icf font definition
     */
    override var currentSkinThemeTypefaceDefinition: IconfontDefinition? = null

    /**
     * 内置的 IconFont 字库
     */
    override var defaultInnerSkinThemeTypeFace: Typeface? = null

    /**
     * default iconfont definition
     */
    override var defaultInnerSkinThemeIcfDefinition: IconfontDefinition? = null

    override fun init(context: Context) {
        //do nothing
    }

    override fun clear() {
        currentSkinThemeTypeFace = null
        currentSkinThemeTypefaceDefinition = null
        defaultInnerSkinThemeTypeFace = null
        defaultInnerSkinThemeIcfDefinition = null
    }

    override fun getIconfontDrawable(context: Context, iconStrResId: Int): IconicsDrawable {
        val icon = context.getString(iconStrResId)

        return getIconfontDrawable(context, icon)
    }

    override fun getIconfontDrawable(context: Context, icon: String): IconicsDrawable {
        return IconicsDrawable(context, icon).apply {
            getIconfontColor(context, icon)?.let { colorInt ->
                setColorInt(colorInt)
            }

            // When the fallback is null, the drawable keeps its default typeface.
            getIconfontFallbackTypeface(icon)?.let {
                typeface = it
            }
        }
    }

    override fun getIconfontColor(context: Context, icon: String): Int? {
        //skin color 特殊处理
        if (icon.startsWith(SKIN_ICONFONT_COLOR_PREFIX)) {
            // The first colour entry whose prefixed key occurs anywhere in the name wins; with key
            // "bg", icon "w6s_skin_c_bg_x" matches and returns that entry's colour.
            SkinThemeManager.currentSkinThemeColor?.entries?.find {
                icon.contains("$SKIN_ICONFONT_COLOR_PREFIX${it.key}")

            }?.let {
                return it.value.toColorIntCompat()
            }
        }

        //if icon start with skin prefix, apply primary color
        return if (icon.startsWith(SKIN_ICONFONT_PREFIX)) {
            // Reached when no key matched or the colour map is null; any skin-prefixed icon gets
            // the primary colour, other icons get null and keep their own colour.
            SkinThemeResource.getColor(context, R.color.skin_icf_primary)

        } else {
            null
        }
    }

    override fun getIconfontFallbackTypeface(icon: String): Typeface? {
        return getIconfontFallbackTypeface(IconfontHandler.getIcon(icon).code)
    }

    override fun getIconfontFallbackTypeface(unicodeInt: Int): Typeface? {
        // A hit in the current theme returns null, so the theme typeface handed to IconfontHandler
        // draws it; a null glyphsSet counts as a miss because true == null is false.
        currentSkinThemeTypefaceDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                return null
            }
        }

        defaultInnerSkinThemeIcfDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                // The built-in typeface may itself be null, which gives the same result as a miss.
                return defaultInnerSkinThemeTypeFace
            }
        }

        //主题icf没有，且默认主题icf也没有，那么使用 app Ui原值
        SkinThemeManager.appUiIcfDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                return SkinThemeManager.appUiTypeFace

            }
        }

        return null
    }

    /**
     * Same three-source order as the fallback search, but a hit in any source counts as legal.
     */
    override fun iconfontTypefaceLegal(unicodeInt: Int): Boolean {
        currentSkinThemeTypefaceDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                return true
            }
        }

        defaultInnerSkinThemeIcfDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                return true
            }
        }

        //主题icf没有，且默认主题icf也没有，那么检查 app Ui原值
        SkinThemeManager.appUiIcfDefinition?.apply {
            if (true == glyphsSet?.contains(unicodeInt)) {
                return true
            }
        }

        return false
    }
}
