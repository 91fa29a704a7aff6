/*
 * Shows each template by name, with the plain no-template choice given a fixed localized label.
 */
package com.selnotro.atwork.modules.discussion.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate

/** the templates a discussion can be created from, the plain group chat first */
class DiscussionTemplatesAdapter(templates: MutableList<DiscussionTemplate>) :
    BaseQuickAdapter<DiscussionTemplate, BaseViewHolder>(R.layout.item_discussion_template, templates) {

    override fun convert(holder: BaseViewHolder, item: DiscussionTemplate) {
        // The common no-template entry shows discussion_template_common instead of its own name.
        holder.setText(R.id.tvName, if (item.isCommonNoTemplate()) context.getString(R.string.discussion_template_common) else item.name)
    }
}
