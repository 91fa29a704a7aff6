/*
 * Gson model for the advertisement list reply, adding the advertisement configs under the "result"
 * key to the shared base response fields.
 */
package com.selnotro.atwork.api.sdk.advertisement.model.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.advertisement.AdvertisementConfig
import com.google.gson.annotations.SerializedName

class GetAdvertisesListResponse : BasicResponseJSON() {

    /**
     * Stays null when the reply has no "result" key.
     */
    @SerializedName("result")
    var result: List<AdvertisementConfig>? = null

}
