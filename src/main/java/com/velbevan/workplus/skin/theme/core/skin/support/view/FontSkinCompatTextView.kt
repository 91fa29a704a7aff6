/*
 * Text view that runs the font helper during construction and again after each skin change,
 * following the base SkinCompatTextView reskin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import skin.support.widget.SkinCompatTextView

/**
 * @Description 字体替换 TextView
 */
class FontSkinCompatTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : SkinCompatTextView(context, attrs, defStyleAttr) {

    private val skinCompatFontHelper = SkinCompatFontHelper(this)


    init {
        skinCompatFontHelper.applySkin()
    }

    override fun applySkin() {
        // The base text and background reskin runs before the font helper, on every skin change.
        super.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
