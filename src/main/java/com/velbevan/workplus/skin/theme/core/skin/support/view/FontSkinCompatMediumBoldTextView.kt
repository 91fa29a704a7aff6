/*
 * Makes the project's medium-bold text view follow skin changes. At construction the skin
 * library's text and background helpers read the skinnable attributes from attrs and defStyleAttr.
 * The overridden setters then report each later resource id to those helpers, so applySkin can
 * resolve text, background and font again from the current skin. Medium bold uses fake-bold paint
 * when the font handler supports an app typeface, and otherwise falls back to the parent's own
 * treatment.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.SkinThemeManager
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import com.velbevan.workplus.ui.component.textview.MediumBoldTextView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable
import skin.support.widget.SkinCompatTextHelper

/**
 * @Description 字体 MediumBold View
 */
class FontSkinCompatMediumBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : MediumBoldTextView(context, attrs, defStyleAttr), SkinCompatSupportable {
    private val textHelper: SkinCompatTextHelper = SkinCompatTextHelper.create(this)
    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)
    private val skinCompatFontHelper = SkinCompatFontHelper(this)


    init {
        textHelper.loadFromAttributes(attrs, defStyleAttr)
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
        skinCompatFontHelper.applySkin()
    }

    /**
     * The background helper records the id so the next skin pass resolves it from the active skin,
     * not the default resources.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    /**
     * Sends the one-argument form through the two-argument override, so the text helper is told
     * about the appearance on both paths.
     */
    override fun setTextAppearance(resId: Int) {
        setTextAppearance(context, resId)
    }

    override fun setTextAppearance(context: Context?, resId: Int) {
        super.setTextAppearance(context, resId)
        textHelper.onSetTextAppearance(context, resId)
    }

    /**
     * Each compound-drawable setter passes its ids to the text helper, so the helper can look them
     * up again when the skin changes.
     */
    override fun setCompoundDrawablesRelativeWithIntrinsicBounds(start: Int, top: Int, end: Int, bottom: Int) {
        super.setCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
        textHelper.onSetCompoundDrawablesRelativeWithIntrinsicBounds(start, top, end, bottom)
    }

    override fun setCompoundDrawablesWithIntrinsicBounds(left: Int, top: Int, right: Int, bottom: Int) {
        super.setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
        textHelper.onSetCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom)
    }


    /**
     * The outer with makes the font handler the receiver. The inner with switches back to this
     * view, so paint is the view's paint rather than a handler member.
     */
    override fun setMediumBold() {
        with(SkinThemeManager.fontCoreHandler) {
            if (this.supportAppTypeFace()) {
                with(this@FontSkinCompatMediumBoldTextView) {
                    paint.isFakeBoldText = true
                }
            } else {
                super.setMediumBold()
            }
        }
    }

    /**
     * There is no super call here. The text and background helpers do the base reskin, then the
     * font helper runs last.
     */
    override fun applySkin() {
        textHelper.applySkin()
        backgroundTintHelper.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
