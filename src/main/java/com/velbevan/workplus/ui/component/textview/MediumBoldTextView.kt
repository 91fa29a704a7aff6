package com.velbevan.workplus.ui.component.textview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * Text view drawn in a medium-bold weight: the glyphs are filled and stroked with a thin line,
 * between the normal and the bold face.
 */
open class MediumBoldTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : AppCompatTextView(context, attrs, defStyleAttr) {

    var strokeWidth = 0.8f

    /**
     * Draws the text in the medium-bold weight again (the stroke of onDraw).
     */
    open fun setMediumBold() {
        paint.isFakeBoldText = false
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        paint.style = Paint.Style.FILL_AND_STROKE
        paint.strokeWidth = strokeWidth
        super.onDraw(canvas)
    }
}
