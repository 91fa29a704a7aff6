package com.selnotro.theme.manager

import androidx.core.content.ContextCompat
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/** Colours of the current skin. */
object SkinHelper {

    /** the colour of the active tab and of selected entries */
    @JvmStatic
    fun getTabActiveColor(): Int = ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_secondary)
}
