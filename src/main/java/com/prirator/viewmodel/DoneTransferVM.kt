/*
 * Serves the finished transfer list and deletes entries by id, both delegated to a lateinit
 * DoneTransferRepository that setRepository must supply first.
 */
package com.prirator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.prirator.Resource
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository

class DoneTransferVM : ViewModel() {

    //已完成的下载和上传任务
    private lateinit var repository: DoneTransferRepository

    fun setRepository(repository: DoneTransferRepository) {
        this.repository = repository
    }

    /**
     * Invokes getTransferList_2 on every read of this property.
     */
    val transferListByStatus: LiveData<Resource<ArrayList<DocTransfer>>> get() = repository.getTransferList_2()

    fun deleteTransferItem(id: String) {
        repository.deleteTransferItem(id)
    }
}
