// Stand-in for Android-Iconics 5's ITypeface (com.mikepenz:iconics-core, not on Maven Central): an
// icon font, its font resource and its icons by name.
package com.mikepenz.iconics.typeface

import android.graphics.Typeface
import androidx.core.content.res.ResourcesCompat

interface ITypeface {
    val fontRes: Int
    val characters: Map<String, Char>
    val mappingPrefix: String
    val fontName: String
    val version: String
    val iconCount: Int
    val icons: List<String>
    val author: String
    val url: String
    val description: String
    val license: String
    val licenseUrl: String

    /** the font of fontRes, the default one when it can't be loaded */
    val rawTypeface: Typeface
        get() = ResourcesCompat.getFont(IconicsContextHolder.getApplicationContext(), fontRes) ?: Typeface.DEFAULT

    fun getIcon(key: String): IIcon
}
