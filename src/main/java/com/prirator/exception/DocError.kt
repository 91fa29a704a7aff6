/*
 * Wraps an error code and message in a throwable Error. It can write the message to the Logger,
 * report itself to the crash report service, or show a toast on the main thread.
 */
package com.prirator.exception

import com.selnotro.atwork.infrastructure.utils.Logger
import com.tencent.bugly.crashreport.CrashReport
import com.prirator.utli.showErrorToast
import com.prirator.utli.showNoAuthToast

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 功能描述：错误异常处理
 */
class DocError(var errorCode: Int, var errorMsg: String) : Error(errorMsg) {

    fun log2File() {
        Logger.d(DocError::class.java.name, errorMsg)
    }

    fun uploadLog() {
        log2File()
        CrashReport.postCatchedException(this)
    }

    suspend fun showCommonErrorToast() {
        // Codes 400 through 499 show the no-authorization toast, for example 403. Any other code,
        // such as 500, is passed to showErrorToast.
        if (errorCode in 400..499) {
            withContext(Dispatchers.Main) {
                showNoAuthToast()
            }
        } else {
            withContext(Dispatchers.Main) {
                showErrorToast(errorCode)
            }
        }
    }

}
