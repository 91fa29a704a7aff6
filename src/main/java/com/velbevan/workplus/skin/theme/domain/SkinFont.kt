/*
 * Gson-mapped font entry of a skin theme, holding optional bold and regular font resources.
 */
package com.velbevan.workplus.skin.theme.domain

import com.google.gson.annotations.SerializedName

data class SkinFont(
    @SerializedName("bold")
    val boldResource: SkinFontResource?,

    @SerializedName("regular")
    val regularResource: SkinFontResource?,
)
