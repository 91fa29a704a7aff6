/*
 * Linear layout with foreground support that joins skin switching: its background helper loads the
 * background from the inflating attributes, tracks each later background resource change, and
 * reapplies that background when applySkin runs.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.view.foreground

import android.content.Context
import android.util.AttributeSet

import com.velbevan.workplus.ui.component.foregroundview.ForegroundLinearLayout

import skin.support.widget.SkinCompatBackgroundHelper
import skin.support.widget.SkinCompatSupportable

class SkinForegroundLinearLayout : ForegroundLinearLayout, SkinCompatSupportable {

    private val backgroundTintHelper: SkinCompatBackgroundHelper

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        backgroundTintHelper = SkinCompatBackgroundHelper(this)
        backgroundTintHelper.loadFromAttributes(attrs, 0)
    }


    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        // Runs after the superclass call so the helper keeps the new id for the next skin change.
        backgroundTintHelper.onSetBackgroundResource(resId)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
