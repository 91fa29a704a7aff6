package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.infrastructure.model.app.App

/**
 * An app in the admin's list of app entries: it folds out into its entries (AppEntryChildNode),
 * one a bundle of the app.
 */
class AppEntryParentNode(val app: App, override val childNode: MutableList<BaseNode>) : BaseExpandNode()
