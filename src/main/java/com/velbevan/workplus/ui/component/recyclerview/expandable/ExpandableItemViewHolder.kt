package com.velbevan.workplus.ui.component.recyclerview.expandable

/**
 * A row holder of an expandable list, which keeps its expand state.
 */
interface ExpandableItemViewHolder {
    fun setExpandStateFlags(flags: Int)

    fun getExpandStateFlags(): Int

    fun getExpandState(): ExpandableItemState
}
