package com.velbevan.workplus.ui.component.recyclerview

/**
 * A row holder of a draggable list, which keeps its drag state.
 */
interface DraggableItemViewHolder {
    fun setDragStateFlags(flags: Int)

    fun getDragStateFlags(): Int

    fun getDragState(): DraggableItemState
}
