/*
 * Fetches the current volume role while a spinning progress dialog is shown on the calling thread.
 * The request runs as a FutureTask on the network executor, and the suspend caller waits for it on
 * the IO dispatcher. Both return paths in the task post the dialog's dismissal to the main-thread
 * executor before returning. A failed network or request check yields an empty DocRoleResp.Result
 * instead of an exception.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.kaopiz.kprogresshud.KProgressHUD
import com.prirator.DocExecutors
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocRoleResp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import java.util.concurrent.Callable
import java.util.concurrent.ExecutorService
import java.util.concurrent.FutureTask

class VolumeRolesRepository constructor(val executors: DocExecutors) : BaseRepository() {

    suspend fun getCurrentVolumeRole(request: DocCommonReq): DocRoleResp.Result {
        // The dialog is cancellable, so the user can close it early; the task keeps running and
        // its dismiss calls still execute.
        val dialog = KProgressHUD.create(request.activity)
            .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
            .setCancellable(true)
            .setAnimationSpeed(2)
            .setDimAmount(0.5f)
        dialog.show()
        val future =
                FutureTask<DocRoleResp.Result>(Callable<DocRoleResp.Result> {
                    val httpResult: HttpResult = DocsApiService.getInstance().getVolumeRole(request)
                    if (httpResult.isNetSuccess) {
                        // The raw JSON result is parsed into a DocRoleResp and handed back to
                        // httpResult, which is where resultResponse is read from next.
                        httpResult.result(NetGsonHelper.fromNetJson(httpResult.result, DocRoleResp::class.java))
                        if (httpResult.isRequestSuccess) {
                            val docRoleResp = httpResult.resultResponse as DocRoleResp
                            // The Callable runs on a network thread, so the dismissal is posted to
                            // the main thread rather than called directly.
                            executors.mainThread().execute(Runnable {
                                dialog.dismiss()
                            })
                            return@Callable docRoleResp.result
                        }
                    }

                    executors.mainThread().execute(Runnable {
                        dialog.dismiss()
                    })
                    // This is reached when either the network or the request check fails.
                    return@Callable DocRoleResp.Result()
                })

        (executors.networkIO() as ExecutorService).submit(future)
        // The wait for the network task happens on the IO dispatcher, so the calling (main) thread
        // stays free to draw the dialog and to run its dismiss.
        return withContext(Dispatchers.IO) { future.get() }
    }
}
