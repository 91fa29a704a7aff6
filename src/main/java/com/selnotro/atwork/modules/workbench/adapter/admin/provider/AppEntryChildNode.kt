package com.selnotro.atwork.modules.workbench.adapter.admin.provider

import com.chad.library.adapter.base.entity.node.BaseNode
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.model.orgization.Scope

/**
 * An app entry (a bundle of an app) in the admin's list, with whether the admin picked it and the
 * scope it is visible to (null while the scope is not known).
 */
class AppEntryChildNode(val appEntry: AppBundles, var select: Boolean = false, var scopes: List<Scope>? = null) : BaseNode() {

    override val childNode: MutableList<BaseNode>? = null

    /** whether the entry is visible to nobody yet; null while its scope is not known */
    fun isScopeEmpty(): Boolean? = scopes?.isEmpty()
}
