package com.selnotro.atwork.modules.discussion.adapter

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberContactItemView
import com.selnotro.atwork.modules.discussion.component.DiscussionMemberTagItemTitleView
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberContactItemInfo
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberItemInfoType
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay

/**
 * The member tags of a discussion: per tag a title row (view type 0) and its tiles (view type 1):
 * add, remove and the members carrying it. The tag in remove mode shows a remove button on each
 * of its members.
 */
class DiscussionMemberTagsInManagerAdapter(items: MutableList<IDiscussionMemberItemDisplay>) :
    BaseMultiItemQuickAdapter<IDiscussionMemberItemDisplay, BaseViewHolder>(items) {

    var tagInRemoveMode: DiscussionMemberTag? = null

    init {
        addItemType(0, R.layout.item_discussion_member_tag_title_holder)
        addItemType(1, R.layout.item_discussion_member_contact_holder)
    }

    override fun convert(holder: BaseViewHolder, item: IDiscussionMemberItemDisplay) {
        val view = holder.itemView
        if (view is DiscussionMemberTagItemTitleView) {
            view.refreshView(item)
            return
        }
        val tile = view as DiscussionMemberContactItemView
        val info = item as DiscussionMemberContactItemInfo
        when (info.type) {
            DiscussionMemberItemInfoType.ADD -> tile.refreshLocal(R.color.skin_secondary_text, R.string.w6s_skin_icf_common_add)
            DiscussionMemberItemInfoType.REMOVE -> tile.refreshLocal(R.color.skin_secondary_text, R.string.w6s_skin_icf_common_remove)
            DiscussionMemberItemInfoType.CONTACT -> info.contact?.let { tile.refreshView(it, null != tagInRemoveMode && tagInRemoveMode == info.tag) }
        }
    }
}
