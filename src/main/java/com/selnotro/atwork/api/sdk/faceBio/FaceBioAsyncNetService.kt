/*
 * Checks whether face login is on for a user. An AsyncTask runs the blocking
 * FaceBioSyncNetService.isFaceBioAuthOpen on AsyncTaskThreadPool, and onPostExecute reports the
 * outcome on the main thread.
 */
package com.selnotro.atwork.api.sdk.faceBio

import android.os.AsyncTask
import com.selnotro.atwork.api.sdk.faceBio.responseModel.IsFaceBioAuthResult
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.plugin.face.OnFaceBioResultListener
import com.velbevan.threadGear.AsyncTaskThreadPool

/** Face login requests on the thread pool, answered on the main thread through the listener. */
object FaceBioAsyncNetService {

    fun isFaceBioAuthOpen(username: String, listener: OnFaceBioResultListener<IsFaceBioAuthResult>?) {
        object : AsyncTask<Void, Void, HttpResult>() {
            override fun doInBackground(vararg params: Void?): HttpResult = FaceBioSyncNetService.isFaceBioAuthOpen(username)

            override fun onPostExecute(result: HttpResult) {
                // The cast relies on parse having read the body as IsFaceBioAuthResult. With a
                // null listener the answer is dropped either way.
                if (result.isRequestSuccess) {
                    listener?.onSuccess(result.resultResponse as IsFaceBioAuthResult)
                } else {
                    // -2: no answer body; else the server's status
                    listener?.onFailure(result.resultResponse?.status ?: -2, result.error ?: "")
                }
            }
        }.executeOnExecutor(AsyncTaskThreadPool.getInstance())
    }
}
