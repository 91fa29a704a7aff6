/*
 * Keeps favorite document collections in step between the server and the local database. Each
 * operation writes a JSON body into request.params and calls the docs API. parseHttpResult then
 * checks the result, and a DocError ends the operation with a toast. Only after that check does
 * the code change local rows and refresh the shown data, switching to the main thread for the UI
 * steps.
 */
package com.prirator.repository

import com.selnotro.atwork.api.sdk.dropbox.requestJson.DropboxRequestJson
import com.google.gson.Gson
import com.prirator.R
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

class DocFavoriteListRepository(request: DocCommonReq) : DocCollectionRepository(request) {

    /**
     * 删除收藏文档集合
     */
    suspend fun deleteFavoriteDocCollection(
        repository: BaseRepository,
        request: DocCommonReq,
        deleteItems: ArrayList<DocCollection>
    ) {
        val ids = arrayListOf<String>()
        val dropBoxRequestJson = DropboxRequestJson()
        deleteItems.forEach {
            ids.add(it.collectionId)
        }
        // Only the collection ids are sent: two selected items give an mIds array of two strings,
        // which Gson serializes from the holder object.
        dropBoxRequestJson.mIds = ids.toTypedArray()
        val requestJson = Gson().toJson(dropBoxRequestJson)
        request.params = requestJson
        val result = DocsApiService.instance.removeFavorites(request)
        try {
            parseHttpResult(result)
            //删除成功
            DocDaoManager.instance.docCollectionDao().batchDeleteDocCollection(deleteItems, request.collectionType)
            // Reloading after the local delete lets the list reflect the removal instead of
            // showing stale items.
            reloadData(request)
            withContext(Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            // A DocError is not rethrown; the caller only sees the common error toast.
            e.showCommonErrorToast()
        }
        ids.clear()
    }

    /**
     * 收藏文档集合
     */
    suspend fun favoriteDocOps(request: DocCommonReq, addType: String) {
        val jsonObject = JSONObject()
        jsonObject.put("type", addType)
        jsonObject.put("item_id", request.itemId)
        request.params = jsonObject.toString()
        try {
            val result = DocsApiService.instance.doFileByOps(request)
            parseHttpResult(result, DocCollectionResp::class.java)
            val docCollection = (result.resultResponse as DocCollectionResp).docCollection
            // The stored collection is tagged with addType, the same value sent as the type field,
            // so later lookups by collection type can find it.
            docCollection.collectionType = addType
            DocDaoManager.instance.docCollectionDao().insertOrUpdateDocCollection(docCollection)
            withContext(Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
                // updateData runs only after the row is saved, so the shown list and the database
                // agree.
                updateData(docCollection)
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }



}
