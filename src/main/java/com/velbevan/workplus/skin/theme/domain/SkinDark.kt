/*
 * Gson-mapped "dark" entry of a skin theme, whose enable flag defaults to false.
 */
package com.velbevan.workplus.skin.theme.domain

import com.google.gson.annotations.SerializedName

data class SkinDark(
    @SerializedName("enable")
    val enable: Boolean = false
)
