/*
 * Holds one patch entry from the skin theme response, which Gson maps from the JSON fields named
 * in the annotations.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataPatch (
    @SerializedName("theme_id")
    val themeId: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("md5")
    val md5: String,
    @SerializedName("media_id")
    val mediaId: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("system")
    val system: Boolean
)
