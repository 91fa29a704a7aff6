/*
 * Base holder for the discussion lists that gives each holder its own expandable-item state and
 * draggable-item state. The expand and drag helpers read and write those states' flag words
 * through the interface getters and setters. Both state objects are created once per holder and
 * never replaced, so flags stay in place across rebinds until something sets them again.
 */
package com.velbevan.workplus.module.discussion.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.velbevan.workplus.ui.component.recyclerview.DraggableItemState
import com.velbevan.workplus.ui.component.recyclerview.DraggableItemViewHolder
import com.velbevan.workplus.ui.component.recyclerview.expandable.ExpandableItemState
import com.velbevan.workplus.ui.component.recyclerview.expandable.ExpandableItemViewHolder

abstract class BaseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), DraggableItemViewHolder, ExpandableItemViewHolder {

    private val expandState: ExpandableItemState = ExpandableItemState()
    private val dragState: DraggableItemState = DraggableItemState()

    /**
     * Writes straight into the shared drag state, so a later getDragState() caller sees the same
     * flags.
     */
    override fun setDragStateFlags(flags: Int) {
        dragState.flags = flags
    }

    override fun getDragStateFlags(): Int {
        return dragState.flags
    }

    override fun getDragState(): DraggableItemState {
        return dragState
    }

    override fun getExpandState(): ExpandableItemState {
        return expandState
    }

    override fun getExpandStateFlags(): Int {
        return expandState.flags
    }

    override fun setExpandStateFlags(flags: Int) {
        expandState.flags = flags;
    }
}
