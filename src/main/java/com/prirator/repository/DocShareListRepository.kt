/*
 * Fetches share records from DocsApiService on the IO dispatcher, reshapes each item and publishes
 * the list through a MediatorLiveData. Each network call is wrapped in a loading dialog, which is
 * dismissed before parsing, so a parse failure still closes it. Expiring a share then reloads the
 * list with the same history flag.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocShareListResp
import com.prirator.exception.DocError
import com.prirator.model.DocShare
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocShareListRepository(internal val request: DocCommonReq) : BaseRepository() {



    /**
     * Observers get a new list only after a successful parse; on DocError the previous value
     * stays.
     */
    var shareList: MediatorLiveData<ArrayList<DocShare>>? = MediatorLiveData<ArrayList<DocShare>>()
        private set


    suspend fun callApiShareList(isDocShare: Boolean){
        withContext(Dispatchers.IO){
            showLoadingDialog(request.activity)
            // True reads the doc share history endpoint, and false reads the plain share list;
            // both are parsed as DocShareListResp.
            val result = if (isDocShare){
                DocsApiService.getInstance().getDosShareHistoryList(request)
            } else {
                DocsApiService.getInstance().getShareList(request)
            }
            dismissLoadingDialog()
            try {
                parseHttpResult(result, DocShareListResp::class.java)
                val list = ArrayList<DocShare>()
                // The list item's own id becomes the share id; the file item id is exposed as id
                (result.resultResponse as DocShareListResp).result.items.forEach { share ->
                    share.docDisplayName = share.docName
                    share.shareId = share.id
                    share.id = share.fileItemId
                    list.add(share)
                }
                // LiveData's value setter must run on the main thread, hence the switch out of IO.
                withContext(Dispatchers.Main) {
                    shareList?.value = list
                }
            }catch (e: DocError){
                e.showCommonErrorToast()
            }
        }
    }



    suspend fun makeShareOverdue(request: DocCommonReq,isDocShare: Boolean){
        withContext(Dispatchers.IO){
            showLoadingDialog(request.activity)
            val result = DocsApiService.getInstance().makeShareOverdue(request)
            dismissLoadingDialog()

            try {
                parseHttpResult(result)
                // The reload uses the constructor's request, not the request passed here.
                callApiShareList(isDocShare)
            }catch (e: DocError){
                e.showCommonErrorToast()
            }
        }
    }
}
