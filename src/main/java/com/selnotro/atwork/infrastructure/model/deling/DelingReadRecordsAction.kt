/*
 * Gson payload naming a device by id and password, plus a record_index that starts at 0 unless
 * set.
 */
package com.selnotro.atwork.infrastructure.model.deling

import com.google.gson.annotations.SerializedName

class DelingReadRecordsAction(@SerializedName(value = "device_id")
                              var deviceId: String = "",
                              @SerializedName(value = "device_password")
                              var devicePassword: String = "",
                              @SerializedName(value = "record_index")
                              var recordIndex: Int = 0)
