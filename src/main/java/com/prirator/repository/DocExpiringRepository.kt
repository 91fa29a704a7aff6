/*
 * Keeps a local database copy of documents that are close to expiring in step with the server, and
 * exposes that list as LiveData. getExpiringDocList stores the cutoff time and hands out the
 * LiveData of the docList resource, which reads the database, fetches from the API, and replaces
 * the stored rows with the response. renewExpireDoc saves the renewed document, then calls
 * recallApi, which reloads the list with a fresh cutoff and pushes it into the same docList. The
 * constructor's request scopes both the database queries and the API calls.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import api.ApiResponse
import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.R
import com.prirator.Resource
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.DocExpiringListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Doc
import com.prirator.model.DocResult
import com.prirator.utli.getExpiringTime
import com.prirator.utli.toastMessage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class DocExpiringRepository(private val request: DocCommonReq) : BaseRepository() {
    /**
     * Stays -1 until getExpiringDocList stores a cutoff; createCall reads it when the network call
     * is built.
     */
    private var expireTime: Long = -1

    fun getExpiringDocList(expireTime: Long): LiveData<Resource<ArrayList<Doc>>> {
        this.expireTime = expireTime
        return docList.asLiveData()
    }

    var docList: NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>> =
        object : NetworkBoundResource<ArrayList<Doc>, ArrayList<Doc>>() {
            // Returning true means the database copy is shown first and then a network fetch
            // always follows.
            override fun shouldFetchRemoteData(data: ArrayList<Doc>?): Boolean {
                return true
            }

            override fun loadFromDb(): LiveData<ArrayList<Doc>> {
                // Wraps a single query result, so later database writes do not reach this LiveData
                // by themselves.
                return MutableLiveData(
                    DocDaoManager.getInstance().docDao().queryExpiringDocList(request)
                )
            }

            override fun createCall(): LiveData<ApiResponse<ArrayList<Doc>>> {
                return DocsApiService.getInstance().getExpiringDocListAsLiveData(request, expireTime)
            }

            override suspend fun saveCallResult(result: HttpResult) {
                try {
                    parseHttpResult(result, DocExpiringListResp::class.java)
                    val response = result.resultResponse as DocExpiringListResp
                    val pageReturn = response.result
                    // Deleting before inserting makes the stored list match the response, so
                    // documents the server no longer returns do not linger.
                    DocDaoManager.getInstance().docDao().batchDeleteExpiringDocList(request)
                    DocDaoManager.getInstance().docDao().batchInsertExpiringDocs(pageReturn.records)
                } catch (e: DocError) {
                    // Any DocError raised while parsing or saving is reported through onFetchFail
                    // with the HTTP status details.
                    onFetchFail(result.statusCode, result.status, result.result)
                }
            }
        }

    suspend fun renewExpireDoc(docCommonReq: DocCommonReq) {
        val resultHttp = DocsApiService.getInstance().doFileByOps(docCommonReq)
        try {
            parseHttpResult(resultHttp, DocResult::class.java)
            val result = resultHttp.resultResponse as DocResult
            val doc = result.doc
            // 向数据库插入一个doc
            DocDaoManager.getInstance().docDao().insertOrUpdateDoc(doc)
            // 更新即将过期的文件列表
            val expiringTime = getExpiringTime()
            // The renewed document may no longer fall inside the window, so the list is reloaded
            // with a newly computed cutoff.
            recallApi(docCommonReq, expiringTime)
            //提示操作成功
            withContext(Dispatchers.Main) {
                // If the request has no activity, no toast is shown.
                request.activity?.getString(R.string.doc_ops_success)?.let { toastMessage(it) }
            }

        } catch (e: DocError) {
            e.showCommonErrorToast()
        }
    }

    suspend fun recallApi(docCommonReq: DocCommonReq, expireTime: Long) {
        val httpResult =
            DocsApiService.getInstance().getExpiringDocList(request, expireTime)
        try {
            parseHttpResult(httpResult, DocExpiringListResp::class.java)
            val response = httpResult.resultResponse as DocExpiringListResp
            val pageReturn = response.result
            DocDaoManager.getInstance().docDao().batchDeleteExpiringDocList(docCommonReq)
            DocDaoManager.getInstance().docDao().batchInsertExpiringDocs(pageReturn.records)
            val expiringDocList =
                DocDaoManager.getInstance().docDao().queryExpiringDocList(docCommonReq)
            withContext(Dispatchers.Main) {
                // Writes the reloaded list on the main thread into docList, so observers of
                // getExpiringDocList receive it.
                docList.setValue(Resource.Success(data = expiringDocList))
            }
        } catch (e: DocError) {
        }
    }
}
