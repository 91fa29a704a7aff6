/*
 * One Gson-mapped font resource with definition, resource and name strings; SkinTheme tests
 * definition and resource for emptiness.
 */
package com.velbevan.workplus.skin.theme.domain

import com.google.gson.annotations.SerializedName

data class SkinFontResource(
    @SerializedName("definition") val definition: String,
    @SerializedName("resource") val resource: String,
    @SerializedName("name") val name: String,
)
