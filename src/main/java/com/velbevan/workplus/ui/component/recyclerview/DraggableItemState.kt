package com.velbevan.workplus.ui.component.recyclerview

/**
 * Drag state of a row of a draggable list: the state flags the list sets on it.
 */
class DraggableItemState {
    var flags: Int = 0
}
