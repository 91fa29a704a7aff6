package com.selnotro.atwork.infrastructure.model.domain

import com.google.gson.annotations.SerializedName

/** The settings of the login user's domain as the server gives them (the wallet's asset among them). */
class GlobalSettings {

    @SerializedName("asset")
    var assetEnabled: Boolean = false

    @SerializedName("asset_coin_cn_name")
    var assetCoinCnName: String? = null

    @SerializedName("asset_coin_en_name")
    var assetCoinEnName: String? = null

    @SerializedName("asset_coin_tw_name")
    var assetCoinTwName: String? = null
}
