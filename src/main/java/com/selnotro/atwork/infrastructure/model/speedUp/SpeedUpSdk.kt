package com.selnotro.atwork.infrastructure.model.speedUp

import com.selnotro.atwork.infrastructure.plugin.speedUp.ISpeedUpPlugin
import com.selnotro.atwork.infrastructure.plugin.speedUp.IWangsuPlugin

/** The network speed-up SDKs: the presenter that offers each one and the plugin interface it offers. */
enum class SpeedUpSdk(val presenterClassName: String, val pluginClass: Class<out ISpeedUpPlugin>) {
    WANGSU("com.velbevan.workplus.wangsu.WangsuPresenter", IWangsuPlugin::class.java)
}
