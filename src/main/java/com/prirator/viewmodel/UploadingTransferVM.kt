/*
 * Reads the upload transfer list, deletes an item by id and pauses an upload, each forwarded
 * unchanged to UploadingTransferRepository, which setRepository must supply first.
 */
package com.prirator.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.UploadingTransferRepository

/**
 * 正在上传数据列表
 */
class UploadingTransferVM : ViewModel() {
    private lateinit var repository: UploadingTransferRepository

    fun setRepository(repository: UploadingTransferRepository) {
        this.repository = repository
    }

    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>> get() = repository.getTransferList_2()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }

    /**
     * A null Activity is passed on; how it is handled is up to the repository.
     */
    fun pauseUpload(context: Activity?, id: String) {
        repository.pauseUpload(context, id)
    }
}
