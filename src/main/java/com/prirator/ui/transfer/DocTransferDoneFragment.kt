/*
 * Shows finished transfers, newest first, and opens a preview when a row is tapped. The observer
 * stores each emitted list, sorts it in place by finishTime, and hands it to the adapter. The tap
 * handler then looks up the tapped position in that same stored list. Delete goes to the view
 * model, and pause does nothing here.
 */
package com.prirator.ui.transfer

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope

import com.prirator.api.request.DocCommonReq
import com.prirator.model.DocTransfer
import com.prirator.repository.DoneTransferRepository
import com.prirator.repository.RepositoryManager
import com.prirator.utli.previewDoc
import com.prirator.viewmodel.DoneTransferVM

class DocTransferDoneFragment : DocTransferBaseFragment() {

    private lateinit var docTransferVM: DoneTransferVM
    private var doneList: ArrayList<DocTransfer>? = null

    override fun initData() {
        if (context == null) return

        (RepositoryManager.getInstance()
            .getRepository("DoneTransferRepositoryTag") as DoneTransferRepository?)
            ?.let {
                docTransferVM = ViewModelProvider(this).get(DoneTransferVM::class.java)
                docTransferVM.setRepository(it)
                docTransferVM.transferListByStatus.observe(viewLifecycleOwner) { resource ->
                    doneList = resource.data
                    val sortedList = resource.data
                    // Lists of zero or one item need no ordering.
                    if (sortedList != null && sortedList.size > 1) {
                        //倒叙
                        sortedList.sortByDescending {
                            it.finishTime
                        }
                    }
                    adapter.setNewData(sortedList)
                }

                // The listener is registered only when the repository was found, and it does
                // nothing until the first list has arrived.
                adapter.setOnItemClickListener { _, _, position ->
                    doneList?.let {
                        val docTransfer = it[position]
                        // The transfer is turned into a document and tagged with showDetailType
                        // before the preview sees it.
                        val doc = docTransfer.convertToDoc()
                        doc.showDetailType = "DocTransferType"
                        // The request carries the document's volume, owner, parent and item
                        // identifiers, which are copied from the converted document.
                        val req = DocCommonReq.Builder(activity)
                            .volumeId(doc.volumeId)
                            .volumeType(doc.volumeType)
                            .ownerCode(doc.ownerCode)
                            .parentId(doc.parentId)
                            .itemId(doc.itemId)
                            .build()
                        // The preview is launched with the fragment's lifecycleScope, so work tied
                        // to it ends with the fragment.
                        previewDoc(
                            lifecycleScope,
                            context,
                            doc,
                            req,
                            true
                        )
                    }
                }
            }
    }

    override fun onDeleteClick(id: String) {
        docTransferVM.deleteTransferItem(id)
    }

    /**
     * This does nothing, so pause clicks from this list have no effect.
     */
    override fun onPauseClick(docTransfer: DocTransfer) {

    }

}
