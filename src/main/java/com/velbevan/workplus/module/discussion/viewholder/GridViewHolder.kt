/*
 * Grid-cell holder that looks up its member-name TextView once, when it is constructed.
 */
package com.velbevan.workplus.module.discussion.viewholder

import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R

class GridViewHolder(itemView: View): BaseViewHolder(itemView) {
    val tvMemberName = itemView.findViewById<TextView>(R.id.tv_member_name)
}
