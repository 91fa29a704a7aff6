/*
 * Binds each selected Scope to one row of the scope-selected layout and shows only its name; the
 * view holder finds the views and applies the row styling.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.orgization.Scope

class WorkbenchScopeSelectedListAdapter(dataList: MutableList<Scope>): BaseQuickAdapter<Scope, WorkbenchScopeSelectedListItemViewHolder>(R.layout.component_workbench_item_scope_selected, dataList){
    override fun convert(helper: WorkbenchScopeSelectedListItemViewHolder, item: Scope) {
        helper.tvName.text = item.name
    }
}
