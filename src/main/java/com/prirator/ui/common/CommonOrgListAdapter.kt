/*
 * Shows organizations as OrgListItem rows, each labelled with its title and marked current when
 * its id equals currentOrg's id.
 */
package com.prirator.ui.common

import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.Organization
import com.prirator.ui.protal.component.OrgListItem

class CommonOrgListAdapter(
    docList: List<Organization> = mutableListOf(),
): BaseQuickAdapter<Organization, OrgItemVH>(docList) {

    /**
     * Read only when a row is bound, so changing it affects rows only after they are rebound.
     */
    var currentOrg: Organization? = null

    override fun onCreateDefViewHolder(parent: ViewGroup?, viewType: Int): OrgItemVH {
        return OrgItemVH(OrgListItem(mContext))
    }

    override fun convert(helper: OrgItemVH?, item: Organization) {
        helper?.docItem?.setData(item.title, currentOrg?.id == item.id)
    }
}
