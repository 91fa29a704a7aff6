package com.velbevan.workplus.ui.component.recyclerview.expandable

/**
 * Expand state of a row of an expandable list: the state flags the list sets on it.
 */
class ExpandableItemState {
    var flags: Int = 0
}
