/*
 * Fetches preview data for a document, either its current item or one history version, and
 * publishes the returned destination ids through destList. Both network calls run on the IO
 * dispatcher. A shared handler parses the result and sets the LiveData on the main thread.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocPreviewResp
import com.prirator.exception.DocError
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 多语言翻译的操作
 */
class DocPreviewRepository : BaseRepository() {

    /**
     * Observers receive the destination ids of the latest successful preview; a failed request
     * leaves the previous list in place.
     */
    var destList = MediatorLiveData<List<String>>()

    suspend fun translateDoc(request: DocCommonReq) {
        withContext(Dispatchers.IO) {
            val docItemByOps = DocsApiService.instance.getDocItemByOps(request)
            handlePreviewResult(docItemByOps)
        }

    }

    suspend fun translateDocHistory(
        request: DocCommonReq,
        historyId: String
    ) {
        withContext(Dispatchers.IO) {
            val docItemByOps = DocsApiService.instance.previewDocHistoryByHistoryVersion(request, historyId)
            handlePreviewResult(docItemByOps)
        }
    }

    private suspend fun handlePreviewResult(it: HttpResult) {
        try {
            parseHttpResult(it, DocPreviewResp::class.java)
            withContext(Dispatchers.Main) {
                // LiveData.value may only be set on the main thread, hence the switch out of the
                // IO context.
                destList.value = (it.resultResponse as DocPreviewResp).result.destIds
            }
        } catch (e: DocError) {
            // Errors are shown as a toast and not rethrown, so callers cannot tell success from
            // failure except through destList.
            e.showCommonErrorToast()
        }
    }


}
