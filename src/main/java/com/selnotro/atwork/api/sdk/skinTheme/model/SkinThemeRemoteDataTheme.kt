/*
 * Describes one theme from the response. Of its fields, assembleResult reads only themeId and
 * name.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataTheme (
    @SerializedName("theme_id")
    val themeId: SkinThemeRemoteDataThemeId,
    @SerializedName("name")
    val name: String,
    @SerializedName("begin_time")
    val beginTime: Long,
    @SerializedName("end_time")
    val endTime: String,
    @SerializedName("version")
    val version: Int,
    @SerializedName("system")
    val system: Boolean
)
