/*
 * Backs a list of collected documents with a NetworkBoundResource that always refetches, deletes
 * the stored rows matching the request, inserts the server list and reads the rows back through
 * the DAO. The request's collectionType picks the favorite, recent-use or trash endpoint. Callers
 * observe getDocCollectionList, and the other methods push new Resource.Success values into that
 * same resource: re-emitting the cached list, re-querying the DAO, or doing so after a recent-use
 * fetch, a rename or a single-item merge. Each of these does nothing until checkLiveData finds a
 * value that holds data.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocCollectionListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.DocCollection
import com.prirator.model.DocResult
import com.prirator.model.DocShower
import com.prirator.utli.toastMessage

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import org.json.JSONObject

abstract class DocCollectionRepository(private val request: DocCommonReq) : BaseRepository() {
    internal var docCollectionList =
        object : NetworkBoundResource<ArrayList<DocCollection>, ArrayList<DocCollection>>() {
            // Always true, so the resource never skips the network call, whatever the cached data
            // holds.
            override fun shouldFetchRemoteData(data: ArrayList<DocCollection>?): Boolean {
                return true
            }

            override suspend fun saveCallResult(result: HttpResult) {
                try {
                    // A DocError from parsing skips both DAO steps, so the stored rows stay as
                    // they were and the toast is the only effect.
                    parseHttpResult(result, DocCollectionListResp::class.java)
                    // Deleting the rows for this request first makes the stored list mirror the
                    // server's answer, so items the server dropped do not linger.
                    DocDaoManager.getInstance().docCollectionDao()
                        .deleteDocListByRequest(request)
                    DocDaoManager.getInstance().docCollectionDao()
                        .batchInsertDocCollectionList((result.resultResponse as DocCollectionListResp).docCollectionList)
                } catch (e: DocError) {
                    e.showCommonErrorToast()
                }
            }

            override fun loadFromDb(): LiveData<ArrayList<DocCollection>> {
                val docListLiveData =
                    DocDaoManager.getInstance().docCollectionDao().queryDocCollectionList(request)
                return MutableLiveData(docListLiveData)
            }

            override fun createCall(): LiveData<ApiResponse<ArrayList<DocCollection>>> {
                // Plain string match: "favorite" and "recently_usage" choose their endpoints, and
                // any other collectionType, null included, falls through to the trash list.
                return if (request.collectionType == "favorite") {
                    DocsApiService.getInstance().getFavoriteListAsLiveData(request)
                } else if (request.collectionType == "recently_usage") {
                    DocsApiService.getInstance().getRecentUseListAsLiveData(request)
                } else {
                    DocsApiService.getInstance().getDocTrashList(request)
                }
            }
        }

    fun getDocCollectionList(): LiveData<Resource<ArrayList<DocCollection>>> {
        return docCollectionList.asLiveData()
    }

    fun refreshCacheData() {
        if (checkLiveData()) {
            return
        }
        // checkLiveData has just returned false, so the value and its data are both non-null here.
        val cachedList = docCollectionList.asLiveData().value!!.data!!
        // Re-emitting the same list lets observers redraw without a DAO query or a network call.
        docCollectionList.setValue(Resource.Success(cachedList))
    }

    suspend fun reloadData(request: DocCommonReq) {
        if (checkLiveData()) {
            return
        }
        // The DAO query runs on the caller's dispatcher, and only setValue moves to Main, where
        // LiveData requires it.
        val docListLiveData =
            DocDaoManager.getInstance().docCollectionDao().queryDocCollectionList(request)
        withContext(Dispatchers.Main) {
            docCollectionList.setValue(Resource.Success<ArrayList<DocCollection>>(docListLiveData))
        }
    }

    suspend fun recallApi(request: DocCommonReq) {
        // This always calls the recent-use endpoint, whatever collectionType this repository
        // holds, and it inserts without deleting first.
        val httpResult = DocsApiService.getInstance().getRecentUseList(request)
        try {
            parseHttpResult(httpResult, DocCollectionListResp::class.java)
            DocDaoManager.getInstance().docCollectionDao()
                .batchInsertDocCollectionList((httpResult.resultResponse as DocCollectionListResp).docCollectionList)
            reloadData(request)
        } catch (e: DocError) {
            // errors are silently ignored here
        }
    }

    suspend fun renameFile(
        listRequest: DocCommonReq,
        request: DocCommonReq,
        docShower: DocShower,
        newName: String
    ) {
        // The name lookup uses this repository's request, but the params are written onto the
        // request passed in.
        val paramsJsonObject = getRenameParams(newName)
        request.params = paramsJsonObject.toString()
        try {
            val result = DocsApiService.getInstance().renameDoc(request)
            parseHttpResult(result, DocResult::class.java)
            val currentResult = result.resultResponse as DocResult
            val doc = currentResult.doc
            // Only a DocCollection has its new name stored locally; other DocShower types are
            // renamed on the server alone.
            if (docShower is DocCollection) {
                docShower.itemName = doc.docDisplayName
                DocDaoManager.getInstance().docCollectionDao()
                    .insertOrUpdateDocCollection(docShower)
            }
            // The reload uses listRequest, so the list on screen is re-read rather than the rename
            // target.
            reloadData(listRequest)
            withContext(Dispatchers.Main) {
                toastMessage(request.activity!!.getString(R.string.doc_ops_success))
            }
        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    internal suspend fun updateData(docCollection: DocCollection) {
        // Reading and changing the cached list on Main keeps it in step with the setValue calls,
        // which also run there.
        withContext(Dispatchers.Main) {
            if (checkLiveData()) {
                return@withContext
            }
            val cachedList = docCollectionList.asLiveData().value!!.data!!
            // Example: with cached ids [1, 2], an incoming id 2 only updates that item's two time
            // fields, while an incoming id 3 is appended, giving [1, 2, 3].
            val needUpdate = cachedList.find {
                it.itemId == docCollection.itemId
            }
            if (needUpdate == null) {
                cachedList.add(docCollection)
            } else {
                needUpdate.collectionTime = docCollection.collectionTime
                needUpdate.itemExpireTime = docCollection.itemExpireTime
            }

            docCollectionList.setValue(Resource.Success<ArrayList<DocCollection>>(cachedList))
        }
    }

    /**
     * True means there is nothing to act on: no value yet, or a value whose data is null.
     */
    internal fun checkLiveData(): Boolean {
        val docListLiveData =
            if (docCollectionList.asLiveData().value == null || docCollectionList.asLiveData().value!!.data == null) {
                return true
            } else {
                return false
            }
        return docListLiveData
    }

    /**
     * Builds {"name": newName, "user": {"name": <login user name>}} for the rename request.
     */
    internal fun getRenameParams(newName: String): JSONObject {
        val userName =
            LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        return JSONObject().apply {
            put("name", newName)
            put("user", getOpsUserParams())
        }
    }

    private fun getOpsUserParams(): JSONObject {
        val userName =
            LoginUserInfo.getInstance().getLoginUserBasic(request.activity).mName
        return JSONObject().apply {
            put("name", userName)
        }
    }
}
