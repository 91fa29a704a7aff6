package com.velbevan.webview

import android.content.Context
import com.selnotro.atwork.infrastructure.utils.LogUtil

/**
 * Tencent's X5 web engine: started when its SDK (com.tencent.smtt) is in the build; without it the
 * light apps run in the system WebView.
 */
object X5EngineUtil {

    private const val QB_SDK = "com.tencent.smtt.sdk.QbSdk"

    /** true when the X5 engine was asked to start */
    @JvmStatic
    fun init(context: Context): Boolean {
        return try {
            val qbSdk = Class.forName(QB_SDK)
            val callback = Class.forName("$QB_SDK\$PreInitCallback")
            qbSdk.getMethod("initX5Environment", Context::class.java, callback).invoke(null, context.applicationContext, null)
            true
        } catch (e: ReflectiveOperationException) {
            LogUtil.e("X5 engine not in this build, the system WebView is used")
            false
        }
    }
}
