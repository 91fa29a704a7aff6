/*
 * Response for each recognized phrase; Gson serializes isLast as is_last and isSplit as is_split,
 * with isSplit defaulting to false.
 */
package com.selnotro.atwork.cordova.plugin.voice

import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.google.gson.annotations.SerializedName

class TalkingRecognizeResult(
            @SerializedName("is_last")
            val isLast : Boolean,
            @SerializedName("is_split")
                            val isSplit : Boolean = false): CordovaBasicResponse()
