/*
 * Wraps an OrgListItem row. The constructor casts the given view, so null or any other view type
 * fails.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.protal.component.OrgListItem

class OrgItemVH(view: View?) : BaseViewHolder(view) {

    var docItem: OrgListItem

    init {
        docItem = view as OrgListItem
    }
}
