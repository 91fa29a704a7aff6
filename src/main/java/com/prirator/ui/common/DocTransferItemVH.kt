/*
 * Wraps a CommonDocTransferItem row. The constructor casts the given view, so null or any other
 * view type fails.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.transfer.component.CommonDocTransferItem

class DocTransferItemVH(view: View?) : BaseViewHolder(view) {
    var item: CommonDocTransferItem
    init {
        item = view as CommonDocTransferItem
    }
}
