/*
 * Lists DocRole entries as RoleItemView rows, passing each row its own role together with
 * checkDocRole, the role fixed at construction.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.model.DocRole
import com.prirator.ui.assistant.component.RoleItemView

class DocItemRolesAdapter(
    roles: MutableList<DocRole> = mutableListOf(),
    val checkDocRole: DocRole,
): BaseQuickAdapter<DocRole, DocItemRoleVH>(roles) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemRoleVH {
        return DocItemRoleVH(RoleItemView(mContext))
    }

    /**
     * checkDocRole is a val, so every row receives the same role for the adapter's lifetime.
     */
    override fun convert(helper: DocItemRoleVH?, item: DocRole) {
        helper?.docItem?.setRole(item, checkDocRole)
    }
}
