package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper
import skin.support.widget.SkinCompatTextView

/**
 * The skin and app-font version of the emoji text view (com.rockerhieu.emojicon.EmojiconTextView);
 * emoji show through the system's emoji font.
 */
class FontSkinCompatEmojiTextView @JvmOverloads constructor(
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
