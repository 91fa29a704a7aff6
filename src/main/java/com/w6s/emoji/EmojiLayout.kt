package com.w6s.emoji

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The emoji panel under a chat's input: its tabs take the colours and font the current skin gives
 * (set for every panel at once, as the skin changes).
 */
class EmojiLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    companion object {
        private var sTabPressColor = Color.LTGRAY
        private var sTabNormalColor = Color.WHITE
        private var sTypeface: Typeface? = null

        /** colour of the tab picked */
        @JvmStatic
        fun setTabPressColor(color: Int) {
            sTabPressColor = color
        }

        /** colour of the other tabs */
        @JvmStatic
        fun setTabNormalColor(color: Int) {
            sTabNormalColor = color
        }

        /** font of the tab titles, null for the system's */
        @JvmStatic
        fun setTypeface(typeface: Typeface?) {
            sTypeface = typeface
        }

        @JvmStatic
        fun getTabPressColor() = sTabPressColor

        @JvmStatic
        fun getTabNormalColor() = sTabNormalColor

        @JvmStatic
        fun getTypeface() = sTypeface
    }
}
