/*
 * Reapplies the app typeface to the wrapped TextView each time the skin framework calls applySkin.
 */
package com.velbevan.workplus.skin.theme.core.skin.support.helper

import android.widget.TextView

import com.velbevan.workplus.skin.theme.core.skin.extension.setAppTypeFace

import skin.support.widget.SkinCompatHelper

class SkinCompatFontHelper(val textView: TextView) : SkinCompatHelper() {

    override fun applySkin() {
        textView.setAppTypeFace()
    }

}
