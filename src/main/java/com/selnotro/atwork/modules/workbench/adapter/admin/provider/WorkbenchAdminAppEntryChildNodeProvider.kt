/*
 * Renders child app-entry rows in the admin workbench node tree and handles their clicks. convert
 * shows the entry's localized title and icon, a select marker when the node is selected, and a
 * description only when the entry has no visible scope. Tapping that description calls the
 * inherited routeAdminAppModifyUrl, and tapping anywhere else on the row goes to handleClick.
 */
package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.utils.AppIconHelper

class WorkbenchAdminAppEntryChildNodeProvider: WorkbenchAdminAppEntryNodeProvider() {
    override val itemViewType: Int = 1

    override val layoutId: Int = R.layout.component_workbench_admin_item_app_entry_child


    init {
        // Registering tvDesc sends its taps to onChildClick instead of onClick.
        addChildClickViewIds(com.velbevan.workplus.ymtc.xmc.R.id.tvDesc)
    }


    override fun convert(helper: BaseViewHolder, item: BaseNode) {
        val node = item as AppEntryChildNode
        helper.setText(com.velbevan.workplus.ymtc.xmc.R.id.tvName, node.appEntry.getTitleI18n(BaseApplicationLike.baseApplication))


        AppIconHelper.setAppIcon(context, node.appEntry, helper.getView<ImageView>(R.id.ivAppCover), true)

        helper.getView<View>(com.velbevan.workplus.ymtc.xmc.R.id.ivSelect).visibility = if(node.select) View.VISIBLE else View.GONE

        helper.getView<View>(com.velbevan.workplus.ymtc.xmc.R.id.tvDesc).visibility = if(shouldShowSetScopeDesc(node)) View.VISIBLE else View.GONE
    }

    override fun onChildClick(
        helper: BaseViewHolder,
        view: View,
        data: BaseNode,
        position: Int,
    ) {
        when(view.id){
            com.velbevan.workplus.ymtc.xmc.R.id.tvDesc -> {
                routeAdminAppModifyUrl(data)
            }
        }
    }


    override fun onClick(helper: BaseViewHolder, view: View, data: BaseNode, position: Int) {
        handleClick(data)
    }

    /**
     * 未设置可见范围的应用显示此描述
     */
    private fun shouldShowSetScopeDesc(parentNode: AppEntryChildNode): Boolean {
        // A null result from isScopeEmpty counts as not empty, so the description stays hidden.
        return parentNode.isScopeEmpty() ?: false
    }
}
