/*
 * Tree adapter for app entries with parent and child nodes. It registers one provider per node
 * kind, then reports item type 0 for parent nodes, 1 for child nodes and -1 for anything else.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.modules.workbench.adapter.admin.provider.AppEntryChildNode
import com.selnotro.atwork.modules.workbench.adapter.admin.provider.AppEntryParentNode
import com.selnotro.atwork.modules.workbench.adapter.admin.provider.WorkbenchAdminAppEntryChildNodeProvider
import com.selnotro.atwork.modules.workbench.adapter.admin.provider.WorkbenchAdminAppEntryParentNodeProvider

class WorkbenchAdminAppEntriesAdapter : BaseNodeAdapter() {

    /**
     * Both providers are registered in init, so they exist before any data is bound.
     */
    init {
        addNodeProvider(WorkbenchAdminAppEntryParentNodeProvider())
        addNodeProvider(WorkbenchAdminAppEntryChildNodeProvider())
    }

    /**
     * The type comes only from the node's runtime class, so a node subclassing neither entry node
     * class gets -1.
     */
    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        val childNode = when (data[position]) {
            is AppEntryParentNode -> 0
            is AppEntryChildNode -> 1
            else -> -1
        }
        return childNode
    }

}
