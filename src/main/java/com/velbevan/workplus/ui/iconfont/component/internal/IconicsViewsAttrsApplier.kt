package com.velbevan.workplus.ui.iconfont.component.internal

import android.content.Context
import android.util.AttributeSet
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.utils.setColorInt
import com.velbevan.workplus.ui.iconfont.R

/** Reads the icon attributes of a layout (app:iiv_icon, app:iiv_color) into an icon drawable. */
object IconicsViewsAttrsApplier {

    /** the drawable of the view's attributes, null when it names no icon */
    @JvmStatic
    fun getIconicsImageViewDrawable(context: Context, attrs: AttributeSet?): IconicsDrawable? {
        val array = context.obtainStyledAttributes(attrs, R.styleable.IconicsImageView)
        try {
            val icon = array.getString(R.styleable.IconicsImageView_iiv_icon)
            if (icon.isNullOrEmpty()) return null
            return IconicsDrawable(context, icon).apply {
                if (array.hasValue(R.styleable.IconicsImageView_iiv_color)) {
                    setColorInt(array.getColor(R.styleable.IconicsImageView_iiv_color, 0))
                }
            }
        } finally {
            array.recycle()
        }
    }
}
