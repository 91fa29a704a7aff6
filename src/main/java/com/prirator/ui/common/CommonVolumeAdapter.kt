/*
 * Shows Volume entries as DocExpandableChildItemView rows, each built with the optional listener
 * and the moveMode value, and each given its volume through setTitle when bound.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.ui.protal.component.DocExpandableChildItemView

class CommonVolumeAdapter(
    var volumeList: MutableList<Volume> = mutableListOf(),
    val listener: IVolumeItemListener?,
    val moveMode: Int
    ): BaseQuickAdapter<Volume, DocVolumeVH>(volumeList) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocVolumeVH {
        return DocVolumeVH(DocExpandableChildItemView(mContext, listener, moveMode))
    }

    /**
     * item is declared nullable and is passed to setTitle as is.
     */
    override fun convert(helper: DocVolumeVH?, item: Volume?) {
        helper?.item?.setTitle(item)
    }
}
