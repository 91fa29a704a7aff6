package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/**
 * The rows of the admin's app-entry tree: a tap on an app folds its entries in or out, a tap on
 * an entry picks or drops it; the admin console's page of an app edits it (its visible scope).
 */
abstract class WorkbenchAdminAppEntryNodeProvider : BaseNodeProvider() {

    fun handleClick(data: BaseNode) {
        val adapter = getAdapter() ?: return
        val position = adapter.getItemPosition(data)
        if (position < 0) {
            return
        }
        when (data) {
            is AppEntryParentNode -> adapter.expandOrCollapse(position)
            is AppEntryChildNode -> {
                data.select = !data.select
                adapter.notifyItemChanged(position + adapter.headerLayoutCount)
            }
        }
    }

    /** opens the admin console's page of the node's app */
    fun routeAdminAppModifyUrl(data: BaseNode) {
        val appId = when (data) {
            is AppEntryParentNode -> data.app.mAppId
            is AppEntryChildNode -> data.appEntry.mAppId
            else -> null
        } ?: return
        var adminUrl = AtworkConfig.ADMIN_URL
        if (!adminUrl.endsWith("/")) {
            adminUrl = "$adminUrl/"
        }
        val action = WebViewControlAction.newAction().setUrl("${adminUrl}apps/$appId").setNeedShare(false)
        context.startActivity(WebViewActivity.getIntent(context, action))
    }
}
