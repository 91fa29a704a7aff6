package com.velbevan.webview

import android.app.Application
import android.os.Build
import android.webkit.WebView

/**
 * The system WebView: since Android 9 a web view may serve one process only, so each of the app's
 * other processes gets its own data directory, named by the process.
 */
object WebkitSdkUtil {

    /** the data directory suffix set for this process, null in the main process */
    @JvmStatic
    fun init(application: Application): String? {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) return null
        val processName = Application.getProcessName()
        if (processName.isNullOrEmpty() || processName == application.packageName) return null
        val suffix = processName.substringAfterLast(':')
        WebView.setDataDirectorySuffix(suffix)
        return suffix
    }
}
