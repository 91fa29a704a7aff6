/*
 * List view whose background follows skin changes. The helper reads the attributes at construction
 * and records later ids from setBackgroundResource, and applySkin re-resolves them. Only the
 * helper receives defStyleAttr, since super gets context and attrs alone.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

/**
 * @Description 支持皮肤切换的ListView
 */
class SkinListView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = android.R.attr.listViewStyle
) : ListView(context, attrs), SkinCompatSupportable {

    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * The helper records the new id for later skin passes.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
