/*
 * Shows in-progress uploads by binding a repository looked up under its own tag to a
 * fragment-scoped view model. Each emitted list goes to the empty-state toggle and then to the
 * adapter. Delete and pause clicks are forwarded to that view model.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.ViewModelProvider

import com.prirator.model.DocTransfer
import com.prirator.repository.RepositoryManager
import com.prirator.repository.UploadingTransferRepository
import com.prirator.viewmodel.UploadingTransferVM

class DocUploadingFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: UploadingTransferVM

    override fun initData() {
        if (context == null) return
        (RepositoryManager
            .getInstance()
            .getRepository("UploadingRepository") as UploadingTransferRepository?)?.let {
            docTransferVM = ViewModelProvider(this).get(UploadingTransferVM::class.java)
            docTransferVM.setRepository(it)
            // The observer is tied to the view's lifecycle, so it stops when the view is
            // destroyed.
            docTransferVM.transferListByStatus.observe(viewLifecycleOwner) { resource ->
                showViewStatus(resource.data)
                adapter.setNewData(resource.data)
            }
        }
    }

    override fun onDeleteClick(id: String) {
        docTransferVM.deleteTransferItem(id)
    }

    override fun onPauseClick(docTransfer: DocTransfer) {
        // The context check makes pause a no-op once the fragment is detached, before the activity
        // is passed on.
        if (context == null) return
        docTransferVM.pauseUpload(activity, docTransfer.transferId)
    }
}
