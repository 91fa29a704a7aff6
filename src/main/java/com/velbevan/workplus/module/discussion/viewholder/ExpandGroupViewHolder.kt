/*
 * Group-header holder that looks up its title TextView once, when it is constructed.
 */
package com.velbevan.workplus.module.discussion.viewholder

import android.view.View
import android.widget.TextView

import com.selnotro.atwork.R

class ExpandGroupViewHolder(itemView: View): BaseViewHolder(itemView) {
    val tvTitle = itemView.findViewById<TextView>(R.id.tv_header_title)
}
