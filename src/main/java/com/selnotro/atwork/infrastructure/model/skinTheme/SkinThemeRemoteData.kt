/*
 * Gson model of a skin theme response; if the JSON has no "data" array, the item list is left
 * null.
 */
package com.selnotro.atwork.infrastructure.model.skinTheme

import com.google.gson.annotations.SerializedName

data class SkinThemeRemoteData(

        @SerializedName("data")
        val skinThemeRemoteDataItems: List<SkinThemeRemoteDataItem>?
)
