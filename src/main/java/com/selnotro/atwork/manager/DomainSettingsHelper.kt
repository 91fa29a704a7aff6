package com.selnotro.atwork.manager

import android.content.Context
import com.selnotro.atwork.api.sdk.setting.DynamicPropertiesAsyncNetService
import com.selnotro.atwork.api.sdk.util.NetworkHttpResultErrorHandler
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.domain.GlobalSettings
import com.velbevan.threadGear.AsyncTaskThreadPool

/**
 * The domain settings for screens and light apps: the ones fetched last are kept, and fetched again
 * when asked for or when none are kept yet. The listener is told on the main thread.
 */
class DomainSettingsHelper private constructor() {

    companion object {
        private val sInstance = DomainSettingsHelper()

        @JvmStatic
        fun getInstance() = sInstance
    }

    @Volatile
    var globalSettings: GlobalSettings? = null
        private set

    /** the asset (wallet) settings of the domain settings kept, null while none were fetched */
    fun getAssetSettings(): GlobalSettings? = globalSettings

    fun getDomainSettingsFromRemote(context: Context, refresh: Boolean, listener: DynamicPropertiesAsyncNetService.OnDomainSettingsListener) {
        val kept = globalSettings
        if (!refresh && kept != null) {
            listener.onDomainSettingsCallback(kept)
            return
        }
        AsyncTaskThreadPool.getInstance().execute {
            val httpResult = DynamicPropertiesAsyncNetService.queryDomainSettingsSync(context)
            BaseApplicationLike.runOnMainThread {
                val settings = (httpResult.resultResponse as? DynamicPropertiesAsyncNetService.DomainSettingsResponse)?.result
                when {
                    !httpResult.isRequestSuccess -> NetworkHttpResultErrorHandler.handleHttpError(httpResult, listener)
                    settings == null -> listener.onDomainSettingsFail()
                    else -> {
                        globalSettings = settings
                        listener.onDomainSettingsCallback(settings)
                    }
                }
            }
        }
    }
}
