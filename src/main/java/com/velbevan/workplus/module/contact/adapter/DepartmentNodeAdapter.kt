/*
 * Binds OrganizationResult nodes to DepartmentNodeItemView rows and shows only each node's name.
 * Each holder gets a new item view built from mContext. A null helper skips binding.
 */
package com.velbevan.workplus.module.contact.adapter

import android.view.ViewGroup
import com.velbevan.workplus.module.contact.component.DepartmentNodeItemView
import com.selnotro.atwork.api.sdk.organization.responseModel.OrganizationResult
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter

class DepartmentNodeAdapter(nodeList: MutableList<OrganizationResult>) : BaseQuickAdapter<OrganizationResult, DepartmentNodeHolder>(nodeList) {

    override fun convert(helper: DepartmentNodeHolder?, item: OrganizationResult) {
        helper?.departmentNodeItemView?.setNodeName(item.name)
    }

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): DepartmentNodeHolder {
        return DepartmentNodeHolder(DepartmentNodeItemView(mContext))
    }
}
