/*
 * Autocomplete text view that adds a font helper pass on top of the skin library's own reskinning,
 * once during construction and again on every skin change.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import skin.support.widget.SkinCompatAutoCompleteTextView

/**
 * @Description 字体替换AutoCompleteTextView
 */
class FontSkinCompatAutoCompleteTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.autoCompleteTextViewStyle
) : SkinCompatAutoCompleteTextView(context, attrs, defStyleAttr) {

    /**
     * Declared above the init block, so Kotlin has already created the helper when init calls it.
     */
    private val skinCompatFontHelper = SkinCompatFontHelper(this)


    init {
        skinCompatFontHelper.applySkin()
    }

    override fun applySkin() {
        // The base class re-applies its skinned attributes first, and the font helper runs after
        // it.
        super.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
