/*
 * Horizontal scroll view whose background follows skin changes. The background helper reads the
 * attributes at construction, setBackgroundResource reports later ids to it, and applySkin
 * resolves the background again. Only the helper receives defStyleAttr, because the superclass is
 * built with the two-argument constructor.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import android.widget.HorizontalScrollView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

/**
 * @Description 支持皮肤切换的HorizontalScrollView
 */
class SkinHorizontalScrollView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.horizontalScrollViewStyle
) : HorizontalScrollView(context, attrs), SkinCompatSupportable {

    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * The helper records the id so the next skin pass can resolve it from the current skin.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
