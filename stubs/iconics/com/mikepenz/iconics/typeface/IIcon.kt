// Stand-in for Android-Iconics 5's IIcon (com.mikepenz:iconics-core, not on Maven Central): one
// icon of an icon font, its character in that font.
package com.mikepenz.iconics.typeface

interface IIcon {
    val character: Char
    val typeface: ITypeface
}
