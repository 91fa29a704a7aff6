/*
 * An open subclass of the skin library's SkinCompatEditText that adds no behaviour of its own;
 * FontSkinCompatEditText builds on it.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.R
import skin.support.widget.SkinCompatEditText

open class ExposeSkinCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.editTextStyle
) : SkinCompatEditText(context, attrs, defStyleAttr)
