/*
 * Wraps the skin theme payload in the common response type and joins its patches to its themes.
 */
package com.selnotro.atwork.api.sdk.skinTheme.model

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.skinTheme.SkinThemeRemoteDataItem
import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteDataResponse(
    @SerializedName("result")
    val result: SkinThemeRemoteDataResult
): BasicResponseJSON() {
    /**
     * A patch whose themeId equals a theme's id.id becomes an item with that theme's name and the
     * patch's other fields. Patches with no match are dropped, and when several themes match, the
     * first one is used.
     */
    fun assembleResult(): List<SkinThemeRemoteDataItem> {
        return result.patches.mapNotNull {
            val patchTheme = it;
            val theme = result.themes.find{ it.themeId.id == patchTheme.themeId}
            theme?.let {
                return@mapNotNull SkinThemeRemoteDataItem(
                    theme.name,
                    patchTheme.md5,
                    patchTheme.mediaId,
                    patchTheme.version,
                    patchTheme.system
                )
            }
        }
    }
}
