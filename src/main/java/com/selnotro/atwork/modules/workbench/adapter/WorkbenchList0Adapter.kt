/*
 * Binds a list card's rows: each holder wraps a WorkbenchListCard1ItemView built in code, and
 * convert hands the row's item to that view to draw.
 */
package com.selnotro.atwork.modules.workbench.adapter

import android.view.ViewGroup
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.infrastructure.model.workbench.content.WorkbenchListItem
import com.selnotro.atwork.modules.workbench.component.WorkbenchListCard1ItemView

/** The rows of a list card, one WorkbenchListCard1ItemView an item. */
class WorkbenchList0Adapter(itemList: List<WorkbenchListItem>) : BaseQuickAdapter<WorkbenchListItem, BaseViewHolder>(itemList) {

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val itemView = WorkbenchListCard1ItemView(mContext)
        // A view made without a parent has no layout params; full width and content height make
        // each row span the list.
        itemView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return BaseViewHolder(itemView)
    }

    override fun convert(helper: BaseViewHolder, item: WorkbenchListItem) {
        (helper.itemView as WorkbenchListCard1ItemView).refreshView(item)
    }
}
