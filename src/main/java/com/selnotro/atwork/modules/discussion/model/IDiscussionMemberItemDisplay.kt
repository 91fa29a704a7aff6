package com.selnotro.atwork.modules.discussion.model

/** an item of the member tag grid: a tag's title row or one of its tiles */
interface IDiscussionMemberItemDisplay {
    /** the adapter's view type: 0 for a title row, 1 for a tile */
    fun getItemType(): Int
}
