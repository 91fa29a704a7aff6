package com.selnotro.atwork.infrastructure.model.step

import com.google.gson.annotations.SerializedName

/** The steps counted at one moment of a day, as the step service reports them in JSON. */
class TodayStepData(
    @SerializedName("today") var today: String? = null,
    @SerializedName("date") var date: Long = 0,
    @SerializedName("step") var step: Long = 0
)
