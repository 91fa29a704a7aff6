package com.selnotro.atwork.modules.discussion.util

import android.widget.TextView

/**
 * @param discussionId 讨论组id
 * @param userId 用户id
 * @param widthRemain 显示标签区域的剩余宽度
 * */
data class RefreshMemberTagViewCarrier(val keyId: String,
                                       val discussionId: String,
                                       val userId: String,
                                       val tvTagList: List<TextView>,
                                       val widthRemain: Int = -1)
