package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionMemberTag

/** the title row of a member tag: its label and the member count shown beside it, such as "(3)" */
class DiscussionMemberTagItemInfo(val tag: DiscussionMemberTag?, val title: String?, val sumLabel: String) : IDiscussionMemberItemDisplay {
    override val itemType: Int = 0
}
