/*
 * Wraps a DocExpandableChildItemView row. The constructor casts the given view, so any other view
 * type throws.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.DocExpandableChildItemView

class DocVolumeVH(view: View) : BaseViewHolder(view){
    var item: DocExpandableChildItemView
    init {
        item = view as DocExpandableChildItemView
    }
}
