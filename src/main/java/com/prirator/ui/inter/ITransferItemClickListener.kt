/*
 * Transfer list entry callbacks: pause a transfer, or delete one by id.
 */
package com.prirator.ui.inter

import com.prirator.model.DocTransfer

interface ITransferItemClickListener {

    fun onPauseClick(doc:DocTransfer)

    fun onDeleteClick(docId:String)
}
