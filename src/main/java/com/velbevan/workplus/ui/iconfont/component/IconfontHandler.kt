package com.velbevan.workplus.ui.iconfont.component

import android.graphics.Typeface
import com.velbevan.workplus.ui.iconfont.component.typeface.W6sIconFont

/**
 * The app's icon font: the typeface its icons are drawn with (the built-in W6sIconFont, or the one a
 * skin theme brings) and the character of an icon by its name.
 */
object IconfontHandler {

    private const val NAME_PREFIX = "w6s_skin_icf_"

    /** a skin theme's font in place of the built-in one; null restores the built-in font */
    @JvmStatic
    fun changeAppIconfontTypeface(typeface: Typeface?) {
        W6sIconFont.rawTypefaceUpdated = typeface
    }

    /**
     * The character of the icon: a one-character name is the character itself; else the built-in
     * font's icon of that name (with or without its prefix); '\u0000' when there is none.
     */
    @JvmStatic
    fun getIcon(icon: String): Char {
        if (1 == icon.length) return icon[0]
        val characters = W6sIconFont.characters
        return characters[icon] ?: characters[NAME_PREFIX + icon] ?: '\u0000'
    }
}
