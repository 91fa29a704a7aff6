package com.selnotro.atwork.infrastructure.model.advertisement

import com.google.gson.annotations.SerializedName

/** A banner advertisement as the workbench admin edits it: the advertisement and whether it is switched on. */
class AdminAdvertisementConfig(
    @SerializedName("disabled")
    var disabled: Boolean = false
) : AdvertisementConfig()
