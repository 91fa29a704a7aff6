package com.selnotro.atwork.modules.workbench.adapter.admin

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.component.recyclerview.BaseViewHolder

/** A row of the card types an admin can add: the card's name and the mark of the chosen one. */
class WorkbenchAdminAddCardListItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    val tvName: TextView = itemView.findViewById(R.id.tvName)
    val ivSelect: ImageView = itemView.findViewById(R.id.ivSelect)
}
