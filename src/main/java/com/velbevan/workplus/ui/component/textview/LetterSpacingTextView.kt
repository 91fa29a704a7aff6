package com.velbevan.workplus.ui.component.textview

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * A text view whose letter spacing is given in pixels (the gap added between two letters) rather
 * than in ems, so it stays the same whatever the text size.
 */
open class LetterSpacingTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.textViewStyle)
    : AppCompatTextView(context, attrs, defStyleAttr) {

    /** the gap between letters, in pixels */
    var letterSpacingPx = 0f
        private set

    override fun setLetterSpacing(letterSpacingPx: Float) {
        this.letterSpacingPx = letterSpacingPx
        super.setLetterSpacing(if (0 < textSize) letterSpacingPx / textSize else 0f)
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        setLetterSpacing(letterSpacingPx)
    }
}
