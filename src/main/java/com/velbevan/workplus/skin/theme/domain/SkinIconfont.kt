/*
 * Gson-mapped icon font entry whose "native" key holds an optional font resource.
 */
package com.velbevan.workplus.skin.theme.domain

import com.google.gson.annotations.SerializedName

data class SkinIconfont(
    @SerializedName("native")
    val nativeSkinFontResource: SkinFontResource?
)
