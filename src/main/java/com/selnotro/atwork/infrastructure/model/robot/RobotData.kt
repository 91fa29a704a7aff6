package com.selnotro.atwork.infrastructure.model.robot

import com.google.gson.annotations.SerializedName

/**
 * An instruction the robot understands. Its key is what the user says; a key such as "a{x}b"
 * takes a value between prefix "a" and suffix "b". The instruction is the route (an uri) it runs.
 */
class RobotData {

    @SerializedName("id")
    var id: String? = null

    @SerializedName("key")
    var key: String? = null

    @SerializedName("instruction")
    var instruction: String? = null

    var prefix: String? = null

    var suffix: String? = null
}
