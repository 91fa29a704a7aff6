/*
 * Adds documents to and removes them from the recently used list through the server's
 * file-operation call, then updates local data to match. Both methods send the request through
 * DocsApiService.doFileByOps and check the result with parseHttpResult. A DocError is shown as the
 * common error toast rather than rethrown. Adding saves the returned collection entry to the local
 * DAO and passes it to updateData. Deleting reloads data for the request and then empties the
 * caller's id list.
 */
package com.prirator.repository

import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import org.json.JSONObject
import java.util.ArrayList

class RecentUseListRepository(request: DocCommonReq) : DocCollectionRepository(request) {
     suspend fun deleteRecentDocPrivate(request: DocCommonReq, deleteIds:ArrayList<String>) {
        try {
            val jsonOrg = JSONObject()
            jsonOrg.put("item_id", "")
            request.params=request.toString()
            val result = DocsApiService.getInstance().doFileByOps(request)
            parseHttpResult(result)
            //更新本地数据
            reloadData(request)
       } catch (error: DocError) {
           error.showCommonErrorToast()
        }
        // The list is cleared after a success or a caught DocError, but not if another exception
        // escapes.
        deleteIds.clear()
    }

    /**
     * 添加最近使用
     */
     suspend fun addRecentDoc(request: DocCommonReq, addType:String) {
        val jsonOrg = JSONObject()
        jsonOrg.put("type", addType)
        jsonOrg.put("item_id", request.itemId)
        request.params=jsonOrg.toString()
        // This call sits outside the try, so only a DocError thrown from parseHttpResult onward
        // reaches the toast.
        val result = DocsApiService.getInstance().doFileByOps(request)
        try {
            parseHttpResult(result, DocCollectionResp::class.java)
            val docCollectionResp = result.resultResponse as DocCollectionResp
            DocDaoManager.getInstance().docCollectionDao().insertOrUpdateDocCollection(docCollectionResp.docCollection)
            updateData(docCollectionResp.docCollection)
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }
}
