/*
 * Serves a list of document transfers read only from the local DAO, chosen by the constructor's
 * status code. The anonymous NetworkBoundResource loads from the database and never asks for
 * remote data, so createCall and saveCallResult are empty hooks. Subclasses supply
 * getTransferList_2, and checkLiveData reports whether the resource has produced a usable list
 * yet.
 */
package com.prirator.repository

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import api.ApiResponse

import com.selnotro.atwork.api.sdk.net.HttpResult
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer

abstract class TransferRepository constructor(status: Int) : BaseRepository() {

    var transferList = object : NetworkBoundResource<ArrayList<DocTransfer>,ArrayList<DocTransfer>>(){
        // 1: uploads, 2: downloads, anything else: finished transfers
        override fun loadFromDb(): LiveData<ArrayList<DocTransfer>> {
            return when(status){
                1 -> {
                    // The query result is wrapped once in a fresh MutableLiveData, so later table
                    // changes don't reach observers unless loadFromDb runs again.
                    MutableLiveData<ArrayList<DocTransfer>>(DocDaoManager.getInstance().docTransferDao().queryUploadTransferList())
                }
                2 -> {
                    MutableLiveData<ArrayList<DocTransfer>>(DocDaoManager.getInstance().docTransferDao().queryDownloadTransferList())
                }
                else -> {
                    MutableLiveData<ArrayList<DocTransfer>>(DocDaoManager.getInstance().docTransferDao().queryTransferDoneList())
                }
            }
        }

        // Always false, so the transfer list comes only from the DAO queries above.
        override fun shouldFetchRemoteData(data: ArrayList<DocTransfer>?): Boolean = false

        override fun createCall(): LiveData<ApiResponse<ArrayList<DocTransfer>>>? {
            return null
        }

        override suspend fun saveCallResult(item: HttpResult) {

        }

    }

    abstract fun getTransferList_2(): MediatorLiveData<com.prirator.Resource<ArrayList<DocTransfer>>>

    /**
     * Returns true when the resource's LiveData has no value yet or its value's data is null, and
     * false once a list is present, even an empty one.
     */
    fun checkLiveData(): Boolean {
        transferList.asLiveData().value?: return true
        transferList.asLiveData().value?.data?:return true
        return false
    }
}
