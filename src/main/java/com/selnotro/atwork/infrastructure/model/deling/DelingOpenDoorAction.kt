/*
 * Gson payload holding KeyInfo entries under key_info, a mode that defaults to -1, and a nullable
 * user_id.
 */
package com.selnotro.atwork.infrastructure.model.deling

import com.google.gson.annotations.SerializedName

class DelingOpenDoorAction(@SerializedName(value = "key_info")
                           var keyInfoList: List<KeyInfo> = emptyList(),
                           @SerializedName(value = "mode")
                           var mode: Int = -1,
                                @SerializedName(value = "user_id")
                           var userId: String? = "")
