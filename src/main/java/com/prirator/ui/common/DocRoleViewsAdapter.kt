/*
 * Lists role nodes as RoleViewItemView rows. acl and listener are passed only when a holder is
 * created, so later changes to them reach only rows created afterwards. Each bind gives a row the
 * full docRoles list, its own node and showExpand.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.resp.RoleViewsResp.DocRoleNode
import com.prirator.model.RoleId
import com.prirator.ui.assistant.component.RoleViewItemView
import com.prirator.ui.inter.IDeleteDocRoleViewItemListener

class DocRoleViewsAdapter(val docRoles: List<RoleId>, nodes: MutableList<DocRoleNode> = ArrayList()
                          , val showExpand: Boolean, var acl: Int, var listener: IDeleteDocRoleViewItemListener): BaseQuickAdapter<DocRoleNode, DocItemRoleViewVH>(nodes) {

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DocItemRoleViewVH {
        return DocItemRoleViewVH(RoleViewItemView(mContext, acl, listener))
    }

    override fun convert(helper: DocItemRoleViewVH?, item: DocRoleNode) {
        helper?.docItem?.setData(docRoles, item, showExpand)
    }
}
