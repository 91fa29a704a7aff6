/*
 * Binds DocShower items to CommonDocItemView rows, each built with the shared listener and
 * docItemParams. When a row is bound it is told whether select mode is on and whether the item's
 * collectionId is in selectedItems. getItemCount can cap how many rows show.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.request.DocItemParams
import com.prirator.model.DocShower
import com.prirator.ui.inter.IDocItemFunctionListener
import com.prirator.ui.protal.component.CommonDocItemView

class CommonDocsAdapter(
    var docList: List<DocShower> = mutableListOf(),
    var listener: IDocItemFunctionListener,
    val docItemParams: DocItemParams
    ): BaseQuickAdapter<DocShower, DocItemVH>(docList) {

    var selectMode = false
    /**
     * Holds collectionId values, so selection is tracked by id, not by position; convert reads it
     * only when a row is bound.
     */
    val selectedItems = arrayListOf<String>()

    /**
     * 最多显示的Item数量，-1 表示不限制
     */
    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemVH {
        return DocItemVH(CommonDocItemView(mContext, listener, docItemParams))
    }

    override fun convert(helper: DocItemVH?, item: DocShower) {
        helper?.docItem?.setDocData(item, selectMode, selectedItems.contains(item.collectionId()))
    }

    override fun getItemCount(): Int {
        // Example: with 10 items, defItemCount 3 gives 3 rows and defItemCount 20 gives all 10.
        return if (defItemCount == -1 || defItemCount > super.getItemCount()){
            super.getItemCount()
        }else{
            defItemCount
        }
    }
}
