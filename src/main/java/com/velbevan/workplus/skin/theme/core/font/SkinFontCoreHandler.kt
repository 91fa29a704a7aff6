/*
 * Keeps the app typeface in a nullable field; supportAppTypeFace is true only while one is
 * assigned, and clear resets it to null.
 */
package com.velbevan.workplus.skin.theme.core.font

import android.content.Context
import android.graphics.Typeface

class SkinFontCoreHandler : ISkinFontCoreHandler {

    /**
     * app 字体
     */
    override var appFontTypeface: Typeface? = null

    override fun clear() {
        appFontTypeface = null
    }

    override fun supportAppTypeFace(): Boolean {
        return appFontTypeface != null
    }

    override fun init(context: Context) {
        //do nothing
    }
}
