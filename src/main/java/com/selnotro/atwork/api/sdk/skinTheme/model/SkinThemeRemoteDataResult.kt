/*
 * Holds the two lists of the result, which assembleResult pairs by theme id.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataResult(
    @SerializedName("patches")
    val patches: List<SkinThemeRemoteDataPatch>,
    @SerializedName("themes")
    val themes: List<SkinThemeRemoteDataTheme>
)
