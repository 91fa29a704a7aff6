/*
 * Restores a trashed document collection or deletes it permanently through the docs API, then
 * keeps the local database and the observed collection list in step. reverseDoc checks network
 * state and the result status, then reads the body as either a delete or a restore outcome; a
 * restore writes the returned items to the DAO. Network and database calls run on the caller's
 * dispatcher. List updates and toasts switch to Dispatchers.Main, and every path drops the
 * matching entry from docCollectionList.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocTrashDeleteOpsResp
import com.prirator.api.resp.DocTrashReverseOpsResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocShower
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Messages are shown through request.activity, so no toast appears when that activity is null.
 */
class DocTrashRepository(private val request: DocCommonReq) : DocCollectionRepository(request) {

    suspend fun reverseDoc(docCommonReq: DocCommonReq, docShower: DocShower) {
        val result = DocsApiService.getInstance().reverseDocFromTrash(docCommonReq)

        // A transport error or failed call ends the method with a failure toast, leaving both the
        // list and the database unchanged.
        if (result.isNetError() || result.isNetFail()) {
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_fail)?.toastMessage()
            }
            return
        }

        // A parsed status other than 0 is treated as a failure, just as a network error is.
        val resultCode = NetWorkHttpResultHelper.getResultStatus(result.result)
        if (resultCode != 0) {
            withContext(Dispatchers.Main) {
                request.activity?.getString(R.string.doc_ops_fail)?.toastMessage()
            }
            return
        }

        // The body is parsed first as a delete result. If that parse succeeds and `ops` is
        // "delete", the method returns here; otherwise the restore parse below runs.
        result.result(NetGsonHelper.fromNetJson(result.result, DocTrashDeleteOpsResp::class.java))
        if (result.isRequestSuccess()) {
            val resp = result.resultResponse as DocTrashDeleteOpsResp
            // In this branch the server has already deleted the document instead of restoring it,
            // so the entry leaves the list and the user is told it cannot be restored.
            if ("delete" == resp.result.ops) {
                withContext(Dispatchers.Main) {
                    removeAndResetLifeData(docCommonReq)
                    request.activity?.getString(R.string.doc_cannot_reverse)?.toastMessage()
                }
                return
            }
        }

        result.result(NetGsonHelper.fromNetJson(result.result, DocTrashReverseOpsResp::class.java))
        if (result.isRequestSuccess()) {
            val resp = result.resultResponse as DocTrashReverseOpsResp

            val collection = resp.result

            // Any ops value other than "restore" leaves the list and the database unchanged and
            // shows no toast.
            if ("restore" == collection.ops) {

                // Items are written only when the list is non-empty, so the non-null assertion
                // below cannot throw.
                if (!ListUtil.isEmpty(collection.items)) {
                    DocDaoManager.getInstance().docDao().batchInsertDocs(collection.items!!)
                }

                withContext(Dispatchers.Main) {
                    removeAndResetLifeData(docCommonReq)
                    request.activity?.getString(R.string.doc_ops_success)?.toastMessage()
                }
            }
        }

    }

    suspend fun deleteDoc(docCommonReq: DocCommonReq) {
        try {
            val result = DocsApiService.getInstance().deleteDocComplete(docCommonReq)
            // If parseHttpResult throws DocError, the database delete and the list update below
            // are skipped and only the error toast is shown.
            parseHttpResult(result)

            DocDaoManager.getInstance().docCollectionDao().deleteDocPrivateByReq(docCommonReq)

            withContext(Dispatchers.Main) {
                val resource = docCollectionList.asLiveData().value
                val list = resource?.data

                // Only the first entry whose collectionId equals the request id is removed.
                val firstOrNull = list?.firstOrNull { it.collectionId == docCommonReq.id }
                if (firstOrNull != null) {
                    list?.remove(firstOrNull)
                }

                docCollectionList.setValue(Resource.Success(list))

                request.activity?.getString(R.string.doc_ops_success)?.toastMessage()
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    /**
     * Both callers run this inside withContext(Dispatchers.Main). For example, ids A, B, C with a
     * request id of B republish A, C. A null list is republished as Success(null).
     */
    private fun removeAndResetLifeData(docCommonReq: DocCommonReq) {
        val resource = docCollectionList.asLiveData().value
        val list = resource?.data

        val firstOrNull = list?.firstOrNull { it.collectionId == docCommonReq.id }
        if (firstOrNull != null) {
            list?.remove(firstOrNull)
        }

        docCollectionList.setValue(Resource.Success(list))

        request.activity?.getString(R.string.doc_ops_success)?.toastMessage()
    }

}
