@file:JvmName("AppManagerExtension")

package com.selnotro.atwork.modules.app.manager.extension

import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.manager.AppManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * The bundle of the app (cache first, then the server): the one of bundleId, or the app's main bundle
 * when bundleId is empty; null when the app or the bundle is not found.
 */
fun AppManager.queryAppBundle(context: Context, appId: String, bundleId: String?, orgCode: String?): Flow<AppBundles?> = flow {
    val app = queryAppSync(context, appId, orgCode)
    emit(if (StringUtils.isEmpty(bundleId)) app?.mainBundle else app?.getBundle(bundleId))
}
