/*
 * Adds skin support to LetterSpacingTextView. Three helpers read the view's attributes during
 * construction. applySkin has each helper reapply its part, background first, then text, then
 * font.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import com.velbevan.workplus.ui.component.textview.LetterSpacingTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

/**
 * LetterSpacingTextView whose text colours, background and font follow the current skin.
 */
class SkinLetterSpacingTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : LetterSpacingTextView(context, attrs, defStyleAttr), SkinCompatSupportable {

    private val textHelper = SkinCompatTextHelper.create(this)
    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)
    private val skinCompatFontHelper = SkinCompatFontHelper(this)

    init {
        // The helpers come from the property initialisers above, which run before this block, so
        // they exist when the XML attributes are read.
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        textHelper.loadFromAttributes(attrs, defStyleAttr)
        skinCompatFontHelper.applySkin()
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        // The ?. matters when a superclass constructor calls this method, because the property has
        // not been assigned yet. Later, the helper records the new resource so that a skin change
        // can apply it again.
        backgroundTintHelper?.onSetBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
        textHelper.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
