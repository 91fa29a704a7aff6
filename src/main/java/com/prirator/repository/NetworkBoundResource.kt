/*
 * Builds a LiveData stream of Resource values that first serves locally stored data and, if the
 * subclass asks, refreshes it from the network. The constructor emits Loading, gets the local
 * source on an IO coroutine, then attaches it to a MediatorLiveData on the main thread. The first
 * local value decides whether loadFromRemote runs. A successful response detaches both sources,
 * saves the processed HttpResult and attaches a fresh local source whose values arrive as Success;
 * failures go to onFetchFail.
 */
package com.prirator.repository

import androidx.annotation.MainThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

import api.ApiFailureResponse
import api.ApiResponse
import api.ApiSuccessResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.Resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A generic class that can provide a resource backed by both the sqlite database and the network.
 * 这里采用了 MediatorLiveData
 */
abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor() {

    /**
     * Single stream handed out by asLiveData; sources are added and removed only on the main
     * thread.
     */
    private val result = MediatorLiveData<Resource<ResultType>>()

    init {
        result.value = Resource.Loading(null)
        GlobalScope.launch(Dispatchers.IO) {
            val dbSource = loadFromDb();
            withContext(Dispatchers.Main) {
                // Runs once: the observer removes itself and re-adds a plain forwarder, so the
                // fetch decision sees only the first local value.
                result.addSource(dbSource) { data ->
                    result.removeSource(dbSource)
                    result.addSource(dbSource) { newData -> setValue(Resource.Success(newData)) }
                    if (shouldFetchRemoteData(data)) { // 本地数据库不存在 或者 已过期, 重新请求网络拉一份新的数据
                        GlobalScope.launch(Dispatchers.IO) { loadFromRemote(dbSource) }
                    }
                }
            }
        }
    }

    @MainThread
    fun setValue(value: Resource<ResultType>) {
        result.value = value
    }

    suspend fun loadFromRemote(dataSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // A null call skips the network, leaving the local source attached.
        apiResponse?.let {
            withContext(Dispatchers.Main) {
                result.addSource(apiResponse) { response ->
                    if (response is ApiSuccessResponse) {
                        result.removeSource(apiResponse)
                        // Detaching the old local source keeps it from emitting while the save
                        // runs; newDbSource replaces it.
                        result.removeSource(dataSource)
                        //save the response to database if request gets successfully
                        GlobalScope.launch(Dispatchers.IO) {
                            val httpResult = processResponse(response)
                            saveCallResult(httpResult)
                            val newDbSource = loadFromDb()
                            withContext(Dispatchers.Main) {
                                result.addSource(newDbSource) { newData: ResultType -> setValue(Resource.Success(newData)) }
                            }
                        }
                    } else if (response is ApiFailureResponse) {
                        // The api source stays attached on failure, so later responses are still
                        // handled.
                        onFetchFail(response.errorCode, -1, response.errorMessage);
                    }
                }
            }
        }
    }

    fun asLiveData(): MediatorLiveData<Resource<ResultType>> = result

    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): HttpResult {
        return response.result
    }

    /**
     * Returning null means no remote fetch is made.
     */
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>?

    protected abstract suspend fun saveCallResult(result: HttpResult)

    @MainThread
    protected abstract fun shouldFetchRemoteData(data: ResultType?): Boolean

    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    /**
     * Default does nothing; status is always -1 from loadFromRemote.
     */
    protected open fun onFetchFail(errorCode: Int, status: Int, errorMsg: String?) {

    }
}
