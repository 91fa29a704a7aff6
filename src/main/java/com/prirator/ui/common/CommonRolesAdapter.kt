/*
 * Lists role results as CommonRoleItemView rows, handing each row its docRole together with the
 * adapter's selectedRoleId.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.prirator.api.resp.DocRolesResp
import com.prirator.ui.assistant.component.CommonRoleItemView

class CommonRolesAdapter(
    var roles: MutableList<DocRolesResp.Result> = mutableListOf(),
): BaseQuickAdapter<DocRolesResp.Result, RoleItemVH>(roles) {

    /**
     * Empty by default; the same value is passed to every row each time a row is bound.
     */
    var selectedRoleId = ""

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): RoleItemVH {
        return RoleItemVH(CommonRoleItemView(mContext))
    }

    override fun convert(helper: RoleItemVH?, result: DocRolesResp.Result) {
        helper?.docItem?.setItem(result.docRole, selectedRoleId)
    }
}
