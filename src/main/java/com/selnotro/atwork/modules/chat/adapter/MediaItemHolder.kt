/*
 * Wraps a row that getItem expects to be a SearchMediasItemView or a SearchResultDateItemView.
 */
package com.selnotro.atwork.modules.chat.adapter

import android.view.View
import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.chat.component.SearchMediasItemView
import com.selnotro.atwork.modules.chat.component.SearchResultDateItemView

class MediaItemHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Returns itemView itself, typed as View; any other view class throws ClassCastException in
     * the else cast.
     */
    fun getItem(): View {
        return if (itemView is SearchMediasItemView) {
            itemView as SearchMediasItemView
        } else itemView as SearchResultDateItemView
    }
}
