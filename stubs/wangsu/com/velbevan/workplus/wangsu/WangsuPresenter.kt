/*
 * Stand-in for com.velbevan.workplus.wangsu.WangsuPresenter, the app's module for Wangsu's network
 * speed-up (SCE) SDK, an outside service not on Maven Central. SpeedUpManager loads it by name
 * through WorkplusPluginCore. init marks the speed-up started for the application; no traffic is
 * routed anywhere.
 */
package com.velbevan.workplus.wangsu

import android.content.Context
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.plugin.speedUp.IWangsuPlugin

class WangsuPresenter : BasePresenter(), IWangsuPlugin {

    override fun init(context: Context) {
        startedFor = context.applicationContext.packageName
    }

    companion object {
        /** the package of the application the speed-up was started for, null before */
        @JvmStatic
        @Volatile
        var startedFor: String? = null
            private set
    }
}
