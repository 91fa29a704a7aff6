/*
 * Inflates a two-label row into itself and fills both TextViews from a CommonTextLabel.
 * setTextLabel sends each side's text, drawable resource and position through setLeftText or
 * setRightText into setTextDrawable. setTextDrawable rewrites all four compound drawables of that
 * TextView. A resource of -1, or a position outside drawableLeft to drawableBottom (1 to 4),
 * clears them. getLeftLabel and getRightLabel expose the inner views for styling beyond what
 * CommonTextLabel carries.
 */
package com.velbevan.workplus.ui.component.item

import android.content.Context
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.velbevan.workplus.ui.component.R
import com.velbevan.workplus.vo.CommonTextLabel

class CommonTextLabelItemView(context: Context) : RelativeLayout(context) {

    private val tvLeftLabel: TextView
    private val tvRightLabel: TextView

    init {
        // Inflating with this as root attaches the layout's children here and returns this, so the
        // lookups below search the new children.
        val view = LayoutInflater.from(context).inflate(R.layout.item_common_text, this)
        tvLeftLabel = view.findViewById(R.id.tv_left_label)
        tvRightLabel = view.findViewById(R.id.tv_right_label)
    }

    fun getLeftLabel() = tvLeftLabel

    fun getRightLabel() = tvRightLabel

    fun setTextLabel(commonTextLabel: CommonTextLabel) {
        // Both sides are always rewritten, so a reused view keeps no text or icon from an earlier
        // label.
        this.setLeftText(commonTextLabel.leftText, commonTextLabel.leftDrawableRes, commonTextLabel.leftDrawablePos)
        this.setRightText(commonTextLabel.rightText, commonTextLabel.rightDrawableRes, commonTextLabel.rightDrawablePos)
    }

    private fun setLeftText(
            text: String?,
            @DrawableRes drawableRes: Int = -1,
            drawablePos: Int = -1
    ) {
        tvLeftLabel.text = text
        setTextDrawable(tvLeftLabel, drawableRes, drawablePos)
    }

    private fun setRightText(
            text: String?,
            @DrawableRes drawableRes: Int = -1,
            drawablePos: Int = -1
    ) {
        tvRightLabel.text = text
        setTextDrawable(tvRightLabel, drawableRes, drawablePos)
    }

    /**
     * 设置 textview 的 drawable
     */
    private fun setTextDrawable(view: TextView, @DrawableRes drawableRes: Int, drawablePos: Int) {
        if (drawableRes == -1) {
            view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
        } else {
            when (drawablePos) {
                // Each branch passes null for the other three sides, so an icon left on another
                // side is removed; for example, drawablePos 3 shows only a right-hand icon.
                drawableLeft -> view.setCompoundDrawablesWithIntrinsicBounds(resources.getDrawable(drawableRes), null, null, null)
                drawableTop -> view.setCompoundDrawablesWithIntrinsicBounds(null, resources.getDrawable(drawableRes), null, null)
                drawableRight -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, resources.getDrawable(drawableRes), null)
                drawableBottom -> {
                    view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, resources.getDrawable(drawableRes))
                }
                else -> view.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
            }
        }

    }

}
