/*
 * Shows a list of CommonTextLabel items in a RecyclerView through BaseQuickAdapter. Each row is a
 * new CommonTextLabelItemView wrapped in a DocItemVH, and convert binds the row's label to it.
 * getItemCount can cap how many rows are shown.
 */
package com.velbevan.workplus.adapter

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.item.CommonTextLabelItemView
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.velbevan.workplus.vo.CommonTextLabel

class CommonTextLabelAdapter(

        var textList: List<CommonTextLabel> = mutableListOf()

): BaseQuickAdapter<CommonTextLabel, DocItemVH>(textList) {
    var selectMode = false

    val selectedItems = arrayListOf<String>()

    var defItemCount = -1

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemVH {
        val view = CommonTextLabelItemView(mContext)
       return DocItemVH(view)
    }

    override fun convert(helper: DocItemVH?, item: CommonTextLabel) {
        helper?.docItem?.setTextLabel(item)
    }

    override fun getItemCount(): Int {
        // A value of -1 means no cap, and a cap larger than the list is ignored: with defItemCount
        // 3, five items show 3 rows, but two items show 2.
        if (defItemCount != -1 && defItemCount <= super.getItemCount()) {
            return defItemCount
        }
        return super.getItemCount()
    }
}
