package com.selnotro.atwork.infrastructure.plugin.deling

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

/** The Deling access system's data side, set up once with a context. */
interface IDelingDataPlugin : WorkplusPlugin {
    fun init(context: Context)
}
