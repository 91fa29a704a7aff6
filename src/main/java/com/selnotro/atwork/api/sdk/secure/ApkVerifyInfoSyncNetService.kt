/*
 * Fetches verification info for the installed APK from the server, keyed by the APK's MD5 digest.
 * The digest is lowercased with the default locale and formatted into the verify URL. getHttp then
 * requests that URL, and the same HttpResult is returned to the caller.
 */
package com.selnotro.atwork.api.sdk.secure

import android.content.Context

import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.secure.model.response.ApkVerifyInfoResponse
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.infrastructure.utils.VerifyApkUtil

import java.util.Locale

/**
 * 检查 Apk md5 信息
 */
object ApkVerifyInfoSyncNetService {

    fun getApkVerifyInfo(context: Context): HttpResult {
        val apkMd5 = VerifyApkUtil.getApkMd5(context).lowercase(Locale.getDefault())

        val apkVerifyInfoUrl = String.format(UrlConstantManager.getInstance().apkVerifyInfoUrl, apkMd5)

        val result = HttpURLConnectionComponent.getInstance().getHttp(apkVerifyInfoUrl)

        // Only a network success gets its body parsed into an ApkVerifyInfoResponse; a failed
        // result is returned without parsing.
        if (result.isNetSuccess) {
            result.result(NetGsonHelper.fromNetJson(result.result, ApkVerifyInfoResponse::class.java))
        }

        return result
    }


}
