package com.selnotro.atwork.infrastructure.manager.speedUp

import android.content.Context
import com.selnotro.atwork.infrastructure.model.speedUp.SpeedUpSdk
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.speedUp.ISpeedUpPlugin
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

/**
 * Network speed-up: the SDK chosen with setSdk is loaded as a feature plugin (its module may be
 * absent from a build, and then init does nothing) and started by init.
 */
object SpeedUpManager {

    private var sdk: SpeedUpSdk? = null

    private var plugin: ISpeedUpPlugin? = null

    @JvmStatic
    fun setSdk(sdk: SpeedUpSdk) {
        if (this.sdk != sdk) {
            this.sdk = sdk
            plugin = null
        }
    }

    /** true when the chosen SDK's plugin is in the build and was started */
    @JvmStatic
    fun init(context: Context): Boolean {
        val sdk = this.sdk ?: return false
        if (plugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin(sdk.presenterClassName)
                plugin = WorkplusPluginCore.getPlugin(sdk.pluginClass)
            } catch (e: ReflectException) {
                LogUtil.e("speed up sdk $sdk not in this build")
            }
        }
        plugin?.init(context) ?: return false
        return true
    }
}
