/*
 * Shows one row per manager module, labelled from the module's string resource.
 */
package com.selnotro.atwork.modules.discussion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.modules.discussion.model.DiscussionManagerModule

/** the modules of the discussion manager screen, one row each */
class DiscussionManagerModulesAdapter(modules: MutableList<DiscussionManagerModule>) :
    BaseQuickAdapter<DiscussionManagerModule, BaseViewHolder>(R.layout.item_discussion_manager_module, modules) {

    override fun convert(holder: BaseViewHolder, item: DiscussionManagerModule) {
        // labelRes is a string resource id, so setText resolves it in the current language.
        holder.setText(R.id.tvName, item.labelRes)
    }
}
