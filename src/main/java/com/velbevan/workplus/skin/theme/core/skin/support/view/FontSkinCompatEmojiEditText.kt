package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import com.velbevan.workplus.skin.theme.core.skin.support.helper.SkinCompatFontHelper

/**
 * The skin and app-font version of the emoji edit text (com.rockerhieu.emojicon.EmojiconEditText);
 * emoji show through the system's emoji font.
 */
class FontSkinCompatEmojiEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : ExposeSkinCompatEditText(context, attrs, defStyleAttr) {

    private val skinCompatFontHelper = SkinCompatFontHelper(this)

    init {
        skinCompatFontHelper.applySkin()
    }

    override fun applySkin() {
        super.applySkin()
        skinCompatFontHelper.applySkin()
    }
}
