/*
 * Holds one row view for the share list adapter, whose convert calls getItem to reach that view.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.View

import com.selnotro.atwork.component.recyclerview.BaseViewHolder
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView

class ShareItemHolder(itemView: View) : BaseViewHolder(itemView) {

    fun getItem(): View {
        if(itemView is DropboxShareItem) {
            return  itemView
        }
        // A view that is neither DropboxShareItem nor DropboxTimelineItemView makes this cast
        // throw ClassCastException.
        return itemView as DropboxTimelineItemView
    }

}
