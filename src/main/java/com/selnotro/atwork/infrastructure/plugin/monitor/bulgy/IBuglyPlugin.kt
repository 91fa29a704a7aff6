/*
 * Plugin contract with one init call that takes a Context, an app id and a debug flag.
 */
package com.selnotro.atwork.infrastructure.plugin.monitor.bulgy

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPlugin

interface IBuglyPlugin: WorkplusPlugin{


    fun init(context: Context, appId: String, isDebug: Boolean)
}
