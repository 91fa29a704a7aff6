package com.selnotro.atwork.infrastructure.plugin.step

import android.app.Application
import android.content.Context
import com.selnotro.atwork.infrastructure.model.step.TodayStepData
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/** The pedometer: today's steps and the step records of a day or of days from a date. */
interface IStepCounterPlugin : WorkplusPlugin {
    fun init(application: Application)
    fun getCurrentTimeSportStep(context: Context, getStepCount: (Int) -> Unit)
    fun getTodaySportStepArray(context: Context, getStepArray: (List<TodayStepData>) -> Unit)
    fun getTodaySportStepArrayByDate(context: Context, date: String, getStepArray: (List<TodayStepData>) -> Unit)
    fun getTodaySportStepArrayByStartDateAndDays(context: Context, date: String, days: Int, getStepArray: (List<TodayStepData>) -> Unit)
}
