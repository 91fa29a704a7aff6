package com.selnotro.atwork.modules.discussion.model

import com.chad.library.adapter.base.entity.MultiItemEntity

/** an item of the member tag grid: a tag's title row (item type 0) or one of its tiles (1) */
interface IDiscussionMemberItemDisplay : MultiItemEntity
