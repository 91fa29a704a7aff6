/*
 * Gson payload carrying a device id and password, serialized as device_id and device_password,
 * both empty by default.
 */
package com.selnotro.atwork.infrastructure.model.deling

import com.google.gson.annotations.SerializedName

class DelingDeleteRecordsAction(@SerializedName(value = "device_id")
                                var deviceId: String = "",
                                @SerializedName(value = "device_password")
                                var devicePassword: String = "")
