package com.velbevan.workplus.skin.theme.core.skin.support.view.foreground

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import skin.support.widget.SkinCompatTextView

/**
 * The skin version of ForegroundTextView: a text view with a foreground (android:foreground, read
 * by the framework since Android 6) whose colours, background and font follow the current skin.
 */
class SkinForegroundTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.textViewStyle
) : SkinCompatTextView(context, attrs, defStyleAttr) {

    private val skinCompatFontHelper = SkinCompatFontHelper(this)

    init {
        skinCompatFontHelper.applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
