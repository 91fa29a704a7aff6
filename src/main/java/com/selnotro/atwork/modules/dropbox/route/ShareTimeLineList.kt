package com.selnotro.atwork.modules.dropbox.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.infrastructure.utils.TimeUtil

/**
 * The rows of a share list: the shares, newest first, grouped by the day they were made, each
 * group led by a time line row naming the day.
 */
class ShareTimeLineList<T : ShareItem>(private val newTimeLine: (String) -> T) : ArrayList<T>() {

    /** the rows for these shares, in place of the former ones */
    fun setShares(context: Context, shares: List<T>) {
        clear()
        var timeLine: String? = null
        for (share in shares.sortedByDescending { it.mCreateTime }) {
            val day = TimeUtil.getStringForMillis(share.mCreateTime, TimeUtil.getTimeFormat3(context))
            if (day != timeLine) {
                timeLine = day
                add(newTimeLine(day))
            }
            add(share)
        }
    }
}
