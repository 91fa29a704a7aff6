/*
 * Shows share items in a list where timeline headers sit between share rows. Each item's
 * mIsTimeLine flag picks a view type, the matching view is built inside a ShareItemHolder, and
 * convert binds the item to it.
 */
package com.selnotro.atwork.modules.dropbox.adapter

import android.view.ViewGroup

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter
import com.selnotro.atwork.infrastructure.model.dropbox.ShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxShareItem
import com.selnotro.atwork.modules.dropbox.component.DropboxTimelineItemView
import com.selnotro.atwork.modules.dropbox.route.ShareTimeLineList

class DropboxShareItemAdapter(list: ShareTimeLineList<ShareItem>) : BaseQuickAdapter<ShareItem, ShareItemHolder>(list) {
    /**
     * Share rows get the whole item, but timeline headers only get its mName.
     */
    override fun convert(helper: ShareItemHolder?, item: ShareItem) {
        if(helper?.getItem() is DropboxShareItem) {
            (helper.getItem() as DropboxShareItem).setShareItem(item)
        } else {
            (helper?.getItem() as DropboxTimelineItemView).setTimeLine(item.mName)
        }
    }

    /**
     * Type 0 marks a timeline header and 1 a share row; onCreateDefViewHolder builds a timeline
     * view for any type but 1.
     */
    override fun getDefItemViewType(position: Int): Int {
        return when(getItem(position)!!.mIsTimeLine) {
            true -> 0
            false -> 1
        }
    }

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): ShareItemHolder {
        return ShareItemHolder(when(viewType) {
            1 -> DropboxShareItem(mContext)
            else -> DropboxTimelineItemView(mContext)
        })
    }

}
