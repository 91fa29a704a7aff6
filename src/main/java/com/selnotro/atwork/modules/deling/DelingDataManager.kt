/*
 * Loads a presenter plugin by class name through WorkplusPluginCore on first use and forwards init
 * to it. If loading fails, the reference stays null and init does nothing.
 */
package com.selnotro.atwork.modules.deling

import android.content.Context

import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.deling.IDelingDataPlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object DelingDataManager : IDelingDataPlugin {

    private var delingDataPlugin : IDelingDataPlugin? = null

    private fun checkPlugin() {
        if (delingDataPlugin == null) {
            // A ReflectException is printed and swallowed, so the field stays null and the next
            // call tries the lookup again.
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.workplus.deling.plugin.DelingDataPresenter")
                delingDataPlugin = WorkplusPluginCore.getPlugin(IDelingDataPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        checkPlugin()
        delingDataPlugin?.init(context)
    }
}
