/*
 * Wraps a DocShareHistoryItemView row. The constructor casts the given view, so any other view
 * type throws.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.share.component.DocShareHistoryItemView

class DocShareHistoryVH(view: View) : BaseViewHolder(view){
    var item: DocShareHistoryItemView
    init {
        item = view as DocShareHistoryItemView
    }
}
