/*
 * Shows the list of in-progress downloads by looking up a repository, giving it to a
 * fragment-scoped view model, and feeding every emitted list into the shared adapter and
 * empty-state toggle. Delete and pause clicks go back to the same view model.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.ViewModelProvider

import com.prirator.model.DocTransfer
import com.prirator.repository.DownloadingTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.viewmodel.DownloadingTransferVM

class DocDownloadingFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: DownloadingTransferVM

    override fun initData() {
        // Without a context there is no repository or view model to wire, and the fragment stays
        // blank.
        if (context == null) return

        (RepositoryManager.getInstance().getRepository("DownloadingRepositoryTag") as DownloadingTransferRepository?)?.let {
            docTransferVM =
                ViewModelProvider(this).get(DownloadingTransferVM::class.java)
            docTransferVM.setRepository(it)
            // Observing with viewLifecycleOwner drops the observer when the view is destroyed. The
            // empty-state toggle runs before the adapter receives the same list.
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
        // Only the transfer id is passed on, together with the hosting activity.
        docTransferVM.pauseDownload(activity, docTransfer.transferId)
    }

}
