/*
 * Loads an owner's volume list, first from the local database and then from the API, publishing
 * each into volumeList. Observers therefore see cached volumes before fresh ones. A successful API
 * call replaces the cache and the live list; a DocError is shown as a toast, and the local list
 * stays published.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.api.DocsApiService
import com.prirator.api.request.DocCommonReq
import com.prirator.api.resp.VolumeListResp
import com.prirator.data.DocDaoManager
import com.prirator.exception.DocError
import com.prirator.model.Volume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class CheckSpaceSizeRepository(val request: DocCommonReq) : BaseRepository() {
    var volumeList: MediatorLiveData<ArrayList<Volume>>? = MediatorLiveData()
        private set

    suspend fun loadLocalShareSpace(request: DocCommonReq) = withContext(Dispatchers.IO) {
        val volumes = DocDaoManager.getInstance().volumeDao().queryVolumes(request.ownerCode)
        // LiveData.value may only be set on the main thread.
        withContext(Dispatchers.Main) {
            volumeList?.value = volumes
        }
        // Runs after the cached list is published, so the network call never delays showing local
        // data.
        callApiShareSpaceList(request)
    }

    private suspend fun callApiShareSpaceList(request: DocCommonReq) {
        val httpResult = DocsApiService.getInstance().getVolumes(request)
        try {
            parseHttpResult(httpResult, VolumeListResp::class.java)
            val volumeListResp = httpResult.resultResponse as VolumeListResp
            // Persists before publishing, so the cache matches what observers receive.
            DocDaoManager.getInstance().volumeDao().batchInsertVolumes(volumeListResp.result.volumeList)
            withContext(Dispatchers.Main) {
                volumeList?.value = volumeListResp.result.volumeList
            }
        } catch (error: DocError) {
            error.showCommonErrorToast()
        }
    }
}
