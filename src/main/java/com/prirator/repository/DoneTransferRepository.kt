/*
 * Keeps the finished-transfer list exposed by getTransferList_2 in step with user actions. A
 * delete removes the record from the transfer table before touching memory, while an add changes
 * only the in-memory list. Both mutators stop when checkLiveData() returns true. Otherwise they
 * edit the held ArrayList in place and republish it as Resource.Success.
 */
package com.prirator.repository

import androidx.lifecycle.MediatorLiveData
import com.prirator.Resource
import com.prirator.data.DocDaoManager
import com.prirator.model.DocTransfer

class DoneTransferRepository : TransferRepository(0) {

    override fun getTransferList_2(): MediatorLiveData<Resource<ArrayList<DocTransfer>>> {
        return transferList.asLiveData()
    }

    /**
     * 删除传输记录
     */
    fun deleteTransferItem(id: String) {
        DocDaoManager.getInstance().docTransferDao().deleteTransferRecode(id)

        // The database row is deleted even when this early return skips the in-memory list.
        if (checkLiveData()) {
            return
        }

        val resource = transferList.asLiveData().value as Resource<ArrayList<DocTransfer>>
        val list = resource.data!!

        // Only the first transfer whose transferId matches is removed.
        val firstOrNull = list.firstOrNull { it.transferId == id }
        if (firstOrNull != null) {
            list.remove(firstOrNull)
        }

        transferList.setValue(Resource.Success(list))
    }


    /**
     * 将已完成的传输加入列表
     */
    fun addTransferDone(docTransfer: DocTransfer) {
        if (checkLiveData()) {
            return
        }

        val resource = transferList.asLiveData().value as Resource<ArrayList<DocTransfer>>
        val list = resource.data!!

        // contains() relies on DocTransfer equality, so an equal transfer is never added twice.
        if (!list.contains(docTransfer)) {
            list.add(docTransfer)
        }

        transferList.setValue(Resource.Success(list))
    }
}
