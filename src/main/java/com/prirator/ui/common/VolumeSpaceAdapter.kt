/*
 * Lists volumes as VolumeSpaceItemView rows in a RecyclerView, and binds each row by passing it
 * its own Volume.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.Volume
import com.prirator.ui.share.component.VolumeSpaceItemView

class VolumeSpaceAdapter(docList: MutableList<Volume> = ArrayList()) : BaseQuickAdapter<Volume, VolumeSpaceItemVH>(docList) {

    var selectMode = false
    val selectedItems: ArrayList<String> = ArrayList()

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): VolumeSpaceItemVH {
        return VolumeSpaceItemVH(VolumeSpaceItemView(mContext))
    }

    /**
     * A null holder is skipped, so that row keeps whatever data it showed before.
     */
    override fun convert(helper: VolumeSpaceItemVH?, item: Volume) {
        helper?.item?.setData(item)
    }
}
