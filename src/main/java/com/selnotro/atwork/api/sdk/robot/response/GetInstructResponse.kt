/*
 * Gson model of a response whose "result" object holds a total count kept as a string, a list of
 * RobotData records, and a list of strings under "deletes".
 */
package com.selnotro.atwork.api.sdk.robot.response

import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.infrastructure.model.robot.RobotData
import com.google.gson.annotations.SerializedName

class GetInstructResponse : BasicResponseJSON() {

    /**
     * Stays null when the JSON has no result field, so callers must null-check it before reading
     * records.
     */
    @SerializedName("result")
    var data: Data? = null

    class Data {
        @SerializedName("total_count")
        var totalCount: String = ""
        @SerializedName("records")
        var records = ArrayList<RobotData>()
        @SerializedName("deletes")
        var deletes = ArrayList<String>()
    }
}
