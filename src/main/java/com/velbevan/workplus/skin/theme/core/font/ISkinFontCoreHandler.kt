/*
 * Contract for holding an optional app-wide typeface, clearing it and reporting whether one is
 * present.
 */
package com.velbevan.workplus.skin.theme.core.font

import android.content.Context
import android.graphics.Typeface

interface ISkinFontCoreHandler {

    var appFontTypeface: Typeface?

    fun clear()

    fun supportAppTypeFace(): Boolean

    fun init(context: Context)

}
