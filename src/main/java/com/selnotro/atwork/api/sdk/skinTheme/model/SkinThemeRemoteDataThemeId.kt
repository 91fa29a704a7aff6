/*
 * Holds a theme's nested id. Only id is compared with a patch's themeId.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataThemeId (
    @SerializedName("id")
    val id: String,
    @SerializedName("domainId")
    val domainId: String
)
