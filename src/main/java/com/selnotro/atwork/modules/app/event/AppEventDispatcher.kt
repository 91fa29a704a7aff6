/*
 * Announces app refreshes at three levels as in-process broadcasts, sent through
 * LocalBroadcastManager on the application context. Only the light refresh carries an app id. The
 * progress method may drop an update, then writes the new progress into each matching entry of
 * LightAppDownloadManager.sRefreshAppIdList and sends a light refresh for it.
 */
package com.selnotro.atwork.modules.app.event

import android.content.Context
import android.content.Intent

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.modules.app.manager.LightAppDownloadManager

/**
 * 应用刷新event的分发
 */
object AppEventDispatcher {

    /**
     * event名称
     */
    const val ACTION_REFRESH_APP_LIGHTLY = "ACTION_REFRESH_APP_LIGHTLY"

    /**
     * Extra key for the app id; only the light refresh sets it, and the id may be null.
     */
    const val DATA_REFRESH_APP = "DATA_REFRESH_APP"

    const val ACTION_REFRESH_APP_HEAVILY = "ACTION_REFRESH_APP_HEAVILY"

    const val ACTION_REFRESH_APP_MEDIALLY = "ACTION_REFRESH_APP_MEDIALLY"

    @JvmStatic
    fun dispatchAndRefreshAppLightly(appId: String?) {
        val intent = Intent(ACTION_REFRESH_APP_LIGHTLY).apply {
            putExtra(DATA_REFRESH_APP, appId)
        }
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent)
    }


    @JvmStatic
    fun dispatchAndRefreshAppHeavily() {
        val intent = Intent(ACTION_REFRESH_APP_HEAVILY)
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent)
    }

    @JvmStatic
    fun dispatchAndRefreshAppMedially() {
        val intent = Intent(ACTION_REFRESH_APP_MEDIALLY)
        LocalBroadcastManager.getInstance(BaseApplicationLike.baseApplication).sendBroadcast(intent)
    }

    @JvmStatic
    fun dispatchAndRefreshLightAppProgressUI(progress : Double, appBundle: AppBundles) {
        // 频繁触发时, 只有下载完成的进度才刷新
        if (CommonUtil.isFastTrigger("refreshLightAppProgressUI", 500)) {
            // The negated comparison also drops a NaN progress, because any comparison with NaN is
            // false.
            if (!(LightAppDownloadManager.HAD_DOWNLOAD <= progress)) {
                return
            }
        }
        LightAppDownloadManager.sRefreshAppIdList.takeIf {
            it.size > 0
        }?.forEach {
            // Each entry whose id matches gets the progress and its own broadcast, so duplicate
            // entries send several light refreshes.
            if (it.appBundleId == appBundle.mBundleId) {
                it.progress = progress
                dispatchAndRefreshAppLightly(appBundle.mBundleId)
            }
        }
    }

}
