/*
 * Wraps a RoleItemView row as docItem; the cast throws if the view is null or another type.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.RoleItemView

class DocItemRoleVH(view: View?): BaseViewHolder(view) {
    var docItem: RoleItemView = view as RoleItemView
}
