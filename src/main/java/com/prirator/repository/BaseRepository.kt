/*
 * Shared repository helpers turn an HttpResult into a parsed response or a thrown DocError, and
 * show or hide a spinner dialog on the main thread. parseHttpResult rejects network failures
 * first, then parses the body and reads the request status. The dialog field keeps the last
 * spinner shown so dismissLoadingDialog can close it.
 */
package com.prirator.repository

import android.app.Activity
import com.selnotro.atwork.api.sdk.model.BasicResponseJSON
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

abstract class BaseRepository {
    var dialog: KProgressHUD? = null

    /**
     * 解析结果
     */
    internal fun parseHttpResult(result: HttpResult, clazz: Class<out BasicResponseJSON> = BasicResponseJSON::class.java) {
        // A transport failure becomes code -1, before any parsing is attempted.
        if (!result.isNetSuccess) {
            throw DocError(-1, "network connection error")
        }

        // Parses the raw body into clazz (the base response type by default) and reads its status,
        // then passes both to result.
        result.result(
            NetGsonHelper.fromNetJson(result.result, clazz),
            NetWorkHttpResultHelper.getResultStatus(result.result)
        )

        // Checked after parsing, so a failed request throws with the status code and error from
        // the response.
        if (!result.isRequestSuccess) {
            throw DocError(result.statusCode, result.error)
        }
    }

    internal suspend fun showLoadingDialog(activity: Activity?) =
        withContext(Dispatchers.Main) {
            dialog = KProgressHUD.create(activity)
                .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setCancellable(true)
                .setAnimationSpeed(2)
                .setDimAmount(0.5f)
                .show()
        }

    internal suspend fun dismissLoadingDialog() {
        withContext(Dispatchers.Main) {
            dialog?.dismiss()
        }
    }
}
