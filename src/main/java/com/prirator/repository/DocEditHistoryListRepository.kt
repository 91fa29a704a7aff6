/*
 * Loads a document's edit-history list and restores an old version through DocsApiService, doing
 * network calls on the IO dispatcher and publishing results on the main thread.
 * callApiEditHistoryList fills docEditHistoryList with the parsed records, or with an empty list
 * after a DocError. After a successful restore, setDocHistoryAsLatestVersion reloads that list,
 * sends a local refresh broadcast and shows a success toast.
 */
package com.prirator.repository

import android.content.Intent
import androidx.lifecycle.MediatorLiveData
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocEditHistoryListResp
import com.prirator.api.resp.DocEditHistoryResp
import com.prirator.exception.DocError
import com.prirator.model.DocEditHistory
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocEditHistoryListRepository(val request: DocCommonReq) : BaseRepository() {
    /**
     * Starts as an empty LiveData for observers to watch; the private setter means only this
     * repository can replace it.
     */
    var docEditHistoryList: MediatorLiveData<ArrayList<DocEditHistory>>? = MediatorLiveData()
        private set

    /**
     * 获取 文档历史记录日志的 列表
     */
    suspend fun callApiEditHistoryList() {
        withContext(Dispatchers.IO) {
            val httpResult = DocsApiService.getInstance().getDocEditHistoryList(request)
            val docHistoryList = ArrayList<DocEditHistory>()
            try {
                parseHttpResult(
                    httpResult,
                    DocEditHistoryListResp::class.java
                )
                // Setting value directly requires the main thread, so the switch comes before
                // publishing the records.
                withContext(Dispatchers.Main) {
                    docEditHistoryList?.value = docHistoryList.apply {
                        addAll(
                            (httpResult.resultResponse as DocEditHistoryListResp).result.records
                        )
                    }
                }
            } catch (e: DocError) {
                // This still runs on the IO dispatcher, so the empty list is published with
                // postValue instead of value.
                e.showCommonErrorToast()
                // on failure publish the empty list
                docEditHistoryList?.postValue(docHistoryList)
            }
        }
    }


    /**
     *
     * 历史版本恢复
     *
     * @param historyRequest
     */
    suspend fun setDocHistoryAsLatestVersion(historyRequest: DocCommonReq) {
        withContext(Dispatchers.IO) {
            val httpResult = DocsApiService.getInstance().setDocHistoryAsLatestVersion(historyRequest)
            try {
                parseHttpResult(
                    httpResult,
                    DocEditHistoryResp::class.java
                )
                withContext(Dispatchers.Main) {
                    // This suspends until the reload finishes (it switches to IO itself), so the
                    // broadcast and toast come after the refreshed list is published.
                    callApiEditHistoryList()
                    (historyRequest.activity)?.apply {
                        // Sent only when historyRequest carries an activity.
                        LocalBroadcastManager.getInstance(this)
                            .sendBroadcast(Intent("RECEIVER_ACTION_REFRESH"));
                    }
                    (request.activity)?.getString(R.string.doc_ops_success)?.let {
                        toastMessage(
                            it
                        )
                    }
                }
            } catch (e: DocError) {
                // On failure the list is not reloaded, and no broadcast or success toast is shown.
                e.showCommonErrorToast()
            }
        }
    }

}
