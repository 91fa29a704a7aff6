/*
 * Binds DocEditHistory entries to DocHistoryItemView rows, giving each row its entry and the
 * holder's realPosition. getItemCount can limit how many rows are shown below the list size.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocEditHistory
import com.prirator.ui.inter.IDocHistoryItemListener
import com.prirator.ui.protal.component.DocHistoryItemView

class DocEditHistoryAdapter(
    var docList: MutableList<DocEditHistory> = mutableListOf(),
    var listener: IDocHistoryItemListener,
    ): BaseQuickAdapter<DocEditHistory, DocHistoryItemVH>(docList) {

    var selectMode = false
    val selectedItems = arrayListOf<String>()

    /**
     * 最多显示的Item数量，-1 表示不限制
     */
    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocHistoryItemVH {
        return DocHistoryItemVH(DocHistoryItemView(mContext, listener))
    }

    override fun convert(helper: DocHistoryItemVH?, item: DocEditHistory) {
        // The position comes from the holder at bind time, not from the entry itself.
        helper?.docItem?.setHistoryData(item, helper.realPosition)
    }

    override fun getItemCount(): Int {
        // Example: 5 entries with defItemCount 2 show 2 rows; defItemCount 8 shows all 5.
        return if (defItemCount == -1 || defItemCount > super.getItemCount()){
            super.getItemCount()
        }else{
            defItemCount
        }
    }
}
