/*
 * Displays DocTransfer records as CommonDocTransferItem rows. The one listener given at
 * construction is shared by every row created, and each bound row receives its record through
 * setTransferData.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocTransfer
import com.prirator.ui.inter.ITransferItemClickListener
import com.prirator.ui.transfer.component.CommonDocTransferItem

class CommonTransferDocsAdapter(
    docList: MutableList<DocTransfer> = mutableListOf(),
    val listener: ITransferItemClickListener
): BaseQuickAdapter<DocTransfer, DocTransferItemVH>(docList) {

    /**
     * Views are created per view holder rather than per item; recycled holders are rebound through
     * convert with another record.
     */
    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocTransferItemVH {
        return DocTransferItemVH(CommonDocTransferItem(mContext, listener))
    }

    override fun convert(helper: DocTransferItemVH?, item: DocTransfer) {
        helper?.item?.setTransferData(item)
    }

}
