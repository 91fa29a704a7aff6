/*
 * EditText that runs the font helper during construction and again after each base skin pass, on
 * top of ExposeSkinCompatEditText.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper

/**
 * @Description 字体替换 EditText
 */
class FontSkinCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : ExposeSkinCompatEditText(context, attrs, defStyleAttr) {

    /**
     * Created before init runs, because Kotlin runs property initializers and init blocks in
     * declaration order.
     */
    private val skinCompatFontHelper = SkinCompatFontHelper(this)


    init {
        skinCompatFontHelper.applySkin()
    }

    override fun applySkin() {
        // The base reskin runs first, and the font helper follows it.
        super.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
