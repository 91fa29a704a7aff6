package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

/** a tile under a member tag: the add or remove tile of the tag, or a member (contact) carrying it */
class DiscussionMemberContactItemInfo(val type: DiscussionMemberItemInfoType, val tag: DiscussionMemberTag?, val contact: ShowListItem? = null) : IDiscussionMemberItemDisplay {
    override val itemType: Int = 1
}
