/*
 * Switch whose main colour comes from the skin's secondary colour resource, read through
 * SkinThemeResource on each call. On a skin change, applySkin reruns the parent's initUI so the
 * switch is rebuilt under the current skin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view

import android.content.Context
import android.util.AttributeSet
import com.velbevan.workplus.skin.theme.R
import com.velbevan.workplus.skin.theme.core.skin.resourse.SkinThemeResource
import com.velbevan.workplus.ui.component.WorkplusSwitchCompat
import skin.support.widget.SkinCompatSupportable

class SkinWorkplusSwitchCompat : WorkplusSwitchCompat, SkinCompatSupportable {

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    /**
     * Reads the colour again on every call instead of caching it, so each call reflects whichever
     * skin is active.
     */
    override fun getMainColor(): Int {
        return SkinThemeResource.getColor(context, R.color.skin_secondary)
    }

    override fun applySkin() {
        initUI()
    }

}
