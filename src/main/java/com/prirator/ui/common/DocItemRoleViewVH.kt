/*
 * Wraps a RoleViewItemView row, exposing it as docItem; construction throws on null or any other
 * view type.
 */
package com.prirator.ui.common

import android.view.View
import com.velbevan.workplus.ui.component.recyclerview.BaseViewHolder
import com.prirator.ui.assistant.component.RoleViewItemView

class DocItemRoleViewVH(view: View?): BaseViewHolder(view){

    var docItem: RoleViewItemView = view as RoleViewItemView
}
