/*
 * Wraps a CommonRoleItemView row. The constructor casts the given view, so null or any other view
 * type fails.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.CommonRoleItemView

class RoleItemVH(view: View?) : BaseViewHolder(view) {

    var docItem: CommonRoleItemView

    init {
        docItem = view as CommonRoleItemView
    }
}
