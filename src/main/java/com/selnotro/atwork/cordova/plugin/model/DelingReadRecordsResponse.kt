package com.selnotro.atwork.cordova.plugin.model

import com.google.gson.annotations.SerializedName

/** The lock's records: their total and the records as a JSON list. */
class DelingReadRecordsResponse(
        @SerializedName("total_count")
        val totalCount: Int,
        @SerializedName("records")
        val records: String
)
