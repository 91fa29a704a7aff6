/*
 * Draws an app's row in the admin's app-entry tree and passes taps to handleClick, which folds the
 * app's entries in or out.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import android.view.View
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike

/** An app's row in the admin's app-entry tree: its name and whether its entries are folded out. */
class WorkbenchAdminAppEntryParentNodeProvider : WorkbenchAdminAppEntryNodeProvider() {

    /**
     * The node adapter picks a provider by this type, so no other provider in the same adapter may
     * use 0.
     */
    override val itemViewType: Int = 0

    override val layoutId: Int = R.layout.component_workbench_admin_item_app_entry_parent

    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as AppEntryParentNode
        helper.setText(R.id.tvName, node.app.getTitleI18n(BaseApplicationLike.baseApplication))
        // Rotated 90 degrees while the app is folded out, 0 while folded in.
        helper.getView<View>(R.id.ivArrow).rotation = if (node.isExpanded) 90f else 0f
    }

    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        handleClick(data)
    }
}
