/*
 * Stand-in for com.velbevan.workplus.tingyun.TingyunPresenter, the app's module for the Tingyun
 * performance monitor (an outside monitoring service whose SDK is not on Maven Central).
 * TingyunManager loads it by name through WorkplusPluginCore. It keeps the licence key, the settings
 * and the user it was given and whether it was started; nothing is sent anywhere.
 */
package com.velbevan.workplus.tingyun

import android.content.Context
import com.selnotro.atwork.infrastructure.Presenter.BasePresenter
import com.selnotro.atwork.infrastructure.plugin.monitor.tingyun.ITingyunPlugin

class TingyunPresenter : BasePresenter(), ITingyunPlugin {

    override fun setLicenseKey(appId: String): ITingyunPlugin {
        licenseKey = appId
        return this
    }

    override fun withLocationServiceEnabled(locationServiceEnabled: Boolean): ITingyunPlugin {
        locationEnabled = locationServiceEnabled
        return this
    }

    /** The monitor starts only with a licence key. */
    override fun start(applicationContext: Context) {
        started = !licenseKey.isNullOrEmpty()
    }

    override fun setUserId(userId: String) {
        TingyunPresenter.userId = userId
    }

    companion object {
        @JvmStatic
        @Volatile
        var licenseKey: String? = null
            private set

        @JvmStatic
        @Volatile
        var locationEnabled = false
            private set

        @JvmStatic
        @Volatile
        var started = false
            private set

        @JvmStatic
        @Volatile
        var userId: String? = null
            private set
    }
}
