/*
 * Holds a DocHistoryItemView row as docItem; a null or any other view makes the cast throw.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocHistoryItemView

class DocHistoryItemVH(view: View?): BaseViewHolder(view) {
    var docItem: DocHistoryItemView = view as DocHistoryItemView
}
