/*
 * Writes the remind choice back to the schedule fragment by storing its time and showing its
 * label.
 */
package com.selnotro.atwork.modules.calendar.fragment

import android.text.TextUtils
import com.selnotro.atwork.modules.calendar.adapter.RemindListAdapter

class RemindItemClickListener internal constructor(private val parent: RemindClickListener) : RemindListAdapter.ItemClick {

    override fun OnItemClick(position: Int, data: String, showStr: String) {
        // Empty data stores -1; data that is not a number makes toLong throw
        // NumberFormatException.
        parent.fragment.remindTime =
            if (!TextUtils.isEmpty(data)) {
                data.toLong()
            }
            else {
                -1
            }

        parent.fragment.tvRemindType.text = showStr
    }
}
