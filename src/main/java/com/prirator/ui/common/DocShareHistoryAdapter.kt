/*
 * Shows share-history volumes in a RecyclerView, with one DocShareHistoryItemView per row.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.share.component.DocShareHistoryItemView

class DocShareHistoryAdapter(var volumeList: MutableList<Volume> = ArrayList()) : BaseQuickAdapter<Volume, DocShareHistoryVH>(volumeList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocShareHistoryVH {
        return DocShareHistoryVH(DocShareHistoryItemView(mContext))
    }

    override fun convert(helper: DocShareHistoryVH?, item: Volume?) {
        // The row is bound by calling setData with no arguments. A null holder is skipped.
        helper?.item?.setData()
    }
}
