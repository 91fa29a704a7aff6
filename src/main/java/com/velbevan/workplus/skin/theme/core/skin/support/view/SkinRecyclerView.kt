/*
 * RecyclerView whose background follows skin changes, with its default style attribute taken from
 * this module's own R. The helper loads the attributes at construction, records ids from
 * setBackgroundResource and re-resolves them in applySkin. Only the helper receives defStyleAttr,
 * because super gets context and attrs.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.RecyclerView
import com.velbevan.workplus.skin.theme.R
import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

/**
 * @Description 支持皮肤切换的RecyclerView
 */
class SkinRecyclerView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = R.attr.recyclerViewStyle
) : RecyclerView(context, attrs), SkinCompatSupportable {

    private val backgroundTintHelper = SkinCompatBackgroundHelper(this)

    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    /**
     * The helper records the id so the next skin pass uses the current skin's version.
     */
    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
