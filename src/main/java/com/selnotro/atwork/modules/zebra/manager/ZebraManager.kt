/*
 * Exposes the Zebra plugin interface as a singleton that forwards each call to an implementation
 * loaded on demand through WorkplusPluginCore. Every override first runs checkPlugin, which
 * registers the presenter class by name and fetches the IZebraPlugin instance only while none is
 * held. Each override then delegates with a safe call, so while loading keeps failing every method
 * does nothing and the two String-returning ones return null.
 */
package com.selnotro.atwork.modules.zebra.manager

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.WorkplusPluginCore
import com.selnotro.atwork.infrastructure.plugin.zebra.IZebraPlugin
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraEventListener
import com.selnotro.atwork.infrastructure.plugin.zebra.OnZebraGetScannerListListener
import com.selnotro.atwork.infrastructure.utils.reflect.ReflectException

object ZebraManager: IZebraPlugin {



    /**
     * Stays null until both registration and lookup succeed; while it is null, every delegated
     * call is skipped.
     */
    private var zebraPlugin: IZebraPlugin? = null

    private fun checkPlugin() {
        if (zebraPlugin == null) {
            try {
                WorkplusPluginCore.registerPresenterPlugin("com.velbevan.workplus.zebra.ZebraPresenter")
                zebraPlugin = WorkplusPluginCore.getPlugin(IZebraPlugin::class.java)
            } catch (e: ReflectException) {
                e.printStackTrace()
            }
        }
    }

    override fun init(context: Context) {
        checkPlugin()
        zebraPlugin?.init(context)
    }

    override fun initSetting(context: Context) {
        checkPlugin()
        zebraPlugin?.initSetting(context)
    }

    override fun generatePairBarcode(context: Context, bluetoothAddress: String): String? {
        checkPlugin()
        return zebraPlugin?.generatePairBarcode(context, bluetoothAddress)
    }

    override fun generatePairBarImage(context: Context, barCode: String): String? {
        checkPlugin()
        return zebraPlugin?.generatePairBarImage(context, barCode)
    }

    override fun disconnect(scannerId: Int) {
        checkPlugin()
        zebraPlugin?.disconnect(scannerId)
    }

    override fun connect(scannerId: Int) {
        checkPlugin()
        zebraPlugin?.connect(scannerId)
    }

    override fun getScannerList(listener: OnZebraGetScannerListListener) {
        checkPlugin()
        zebraPlugin?.getScannerList(listener)
    }

    override fun bindEventListener(onZebraEventListener: OnZebraEventListener) {
        checkPlugin()
        zebraPlugin?.bindEventListener(onZebraEventListener)
    }

    override fun release() {
        checkPlugin()
        zebraPlugin?.release()
    }

}
