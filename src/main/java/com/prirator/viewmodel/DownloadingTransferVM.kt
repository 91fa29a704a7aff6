/*
 * Reads the downloading transfer list, deletes an item by id and pauses a download, each passed
 * straight to DownloadingTransferRepository. setRepository must be called before any of them,
 * since the repository field is lateinit and throws when read unset.
 */
package com.prirator.viewmodel

import android.app.Activity
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DownloadingTransferRepository

/**
 * 正在下载列表
 */
class DownloadingTransferVM : ViewModel() {
    private lateinit var repository: DownloadingTransferRepository

    fun setRepository(repository: DownloadingTransferRepository) {
        this.repository = repository
    }

    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>> get() = repository.getTransferList_2()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }

    /**
     * The nullable Activity is handed on as is.
     */
    fun pauseDownload(context: Activity?, id: String) {
        repository.pauseDownload(context, id)
    }

}
