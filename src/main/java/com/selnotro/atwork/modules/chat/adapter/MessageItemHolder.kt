/*
 * Wraps a row that getItem expects to be a SearchMessageContentItemView or a
 * SearchResultDateItemView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SearchMessageContentItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView

class MessageItemHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Returns itemView itself, typed as View, so callers cast again; any other view class throws
     * ClassCastException.
     */
    fun getItem(): View {
        return if(itemView is SearchMessageContentItemView){
            itemView as  SearchMessageContentItemView
        }else itemView as  SearchResultDateItemView
    }
}
