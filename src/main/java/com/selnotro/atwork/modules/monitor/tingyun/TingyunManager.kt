package com.selnotro.atwork.modules.monitor.tingyun

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.monitor.tingyun.ITingyunPlugin
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

/**
 * Facade over the optional Tingyun monitor plugin: each call first tries to load the plugin, then
 * forwards; while the plugin is not in the build the calls do nothing.
 */
object TingyunManager : ITingyunPlugin {

    private var tingyunPlugin: ITingyunPlugin? = null

    private fun checkPlugin() {
        if (tingyunPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.workplus.tingyun.TingyunPresenter")
                tingyunPlugin = WorkplusPluginCore.getPlugin(ITingyunPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun setLicenseKey(appId: String): ITingyunPlugin {
        checkPlugin()
        tingyunPlugin?.setLicenseKey(appId)
        return this
    }

    override fun withLocationServiceEnabled(locationServiceEnabled: Boolean): ITingyunPlugin {
        checkPlugin()
        tingyunPlugin?.withLocationServiceEnabled(locationServiceEnabled)
        return this
    }

    override fun start(applicationContext: Context) {
        checkPlugin()
        tingyunPlugin?.start(applicationContext)
    }

    override fun setUserId(userId: String) {
        checkPlugin()
        tingyunPlugin?.setUserId(userId)
    }
}
