/*
 * Holds a history row and exposes it as a BasicHistoryItemView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.history.BasicHistoryItemView

class MessageHistoryItemViewHolder(itemView: View) : BaseViewHolder(itemView) {
    /**
     * Throws ClassCastException unless itemView is a BasicHistoryItemView.
     */
    var messageItemView: BasicHistoryItemView = itemView as BasicHistoryItemView

}
