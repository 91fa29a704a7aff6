package com.selnotro.atwork.modules.app.manager

import java.util.concurrent.CopyOnWriteArrayList

/**
 * Downloads of light-app bundles: the bundles whose progress screens show, each with its progress
 * in percent; HAD_DOWNLOAD is a finished download.
 */
object LightAppDownloadManager {

    const val HAD_DOWNLOAD = 100.0

    /** a bundle whose download progress is shown */
    class DownloadingApp(val appBundleId: String?, @Volatile var progress: Double = 0.0)

    @JvmField
    val sRefreshAppIdList = CopyOnWriteArrayList<DownloadingApp>()
}
