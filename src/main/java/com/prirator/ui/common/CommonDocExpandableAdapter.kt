/*
 * Feeds an expandable list with up to two groups of volumes, share-space and associated, both
 * taken from one ShareSpaceAndAssociateCompat. A group exists only for a non-empty list. When both
 * lists have items, group 0 is share space and group 1 is associates; when only one does, the
 * single group is whichever list is non-empty. getGroupCount makes that choice, and getChildCount,
 * onBindGroupViewHolder and onBindChildViewHolder repeat it, so all four must stay in step.
 * setNewData swaps the provider and redraws the whole list.
 */
package com.prirator.ui.common

import android.view.View
import android.view.ViewGroup
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractExpandableItemAdapter
import com.velbevan.workplus.ui.component.recyclerview.utils.AbstractExpandableItemViewHolder
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.prirator.R
import com.prirator.model.ShareSpaceAndAssociateCompat
import com.prirator.ui.inter.IVolumeItemListener
import com.prirator.ui.protal.component.DocExpandableChildItemView
import com.prirator.ui.protal.component.DocExpandableGroupItem

//公用的文件夹列表Adapter
class CommonDocExpandableAdapter(
    var provider: ShareSpaceAndAssociateCompat,
    val listener: IVolumeItemListener?
) : AbstractExpandableItemAdapter<CommonDocExpandableAdapter.DocGroupVH,CommonDocExpandableAdapter.DocChileVH>() {

    init {
        // The stable ids come from getGroupId and getChildId further down.
        setHasStableIds(true)
    }

    fun setNewData(provider: ShareSpaceAndAssociateCompat) {
        this.provider = provider
        // A full refresh is used because the new provider can change the number of groups and
        // which list each group maps to.
        notifyDataSetChanged()
    }

    override fun getGroupCount(): Int {
        // Returns 0 when both lists are null or empty, 2 when both have items, and 1 otherwise.
        return if (ListUtil.isEmpty(provider.associatesVolumes) && ListUtil.isEmpty(provider.shareSpaceVolumes)) {
            0
        } else if (!ListUtil.isEmpty(provider.associatesVolumes) && !ListUtil.isEmpty(provider.shareSpaceVolumes)){
            2
        } else {
            1
        }
    }

    override fun getChildCount(groupPosition: Int): Int {
        // With one group, the count comes from whichever list is non-empty; with two, position 0
        // maps to shareSpaceVolumes and 1 to associatesVolumes, and both are non-empty in that
        // case.
        return if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                provider.associatesVolumes!!.size
            } else if (!ListUtil.isEmpty(provider.shareSpaceVolumes)) {
                provider.shareSpaceVolumes!!.size
            } else 0
        } else if (groupPosition == 0){
            provider.shareSpaceVolumes!!.size
        }else provider.associatesVolumes!!.size
    }

    override fun onCreateGroupViewHolder(parent: ViewGroup?, viewType: Int): DocGroupVH {
        val item = DocExpandableGroupItem(parent!!.context)
        return DocGroupVH(item)
    }

    override fun onCreateChildViewHolder(parent: ViewGroup?, viewType: Int): DocChileVH {
        // Every child row gets the adapter's listener, so its clicks reach the same
        // IVolumeItemListener.
        val item = DocExpandableChildItemView(parent!!.context, listener, 0)
        return DocChileVH(item)
    }

    override fun onBindGroupViewHolder(holder: DocGroupVH, groupPosition: Int, viewType: Int) {
        // Titles follow the same mapping as the children, so a lone group is labelled after
        // whichever list has items.
        if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                holder.item.setTitle(holder.item.context.getString(R.string.relative_item))
            } else if (!ListUtil.isEmpty(provider.shareSpaceVolumes)){
                holder.item.setTitle(holder.item.context.getString(R.string.share_space))
            }
        } else if (groupPosition == 0) {
            holder.item.setTitle(holder.item.context.getString(R.string.share_space))
        } else {
            holder.item.setTitle(holder.item.context.getString(R.string.relative_item))
        }
    }

    override fun onCheckCanExpandOrCollapseGroup(
        holder: DocGroupVH,
        groupPosition: Int,
        x: Int,
        y: Int,
        expand: Boolean
    ): Boolean {
        val v = holder.itemView
        // The group toggles only when its row view exists and is both enabled and clickable.
        return v != null && v!!.isEnabled() && v.isClickable()
    }


    override fun onBindChildViewHolder(holder: DocChileVH, groupPosition: Int, childPosition: Int, viewType: Int) {
        // With a single group at most one of the two blocks runs, because groupCount is 1 only
        // when exactly one list is non-empty.
        if (groupCount == 1) {
            if (!ListUtil.isEmpty(provider.associatesVolumes)) {
                // The click lambdas read provider again when clicked, using the childPosition
                // captured at bind time, so they look up the list held at that moment.
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.associatesVolumes?.get(childPosition))
                }
                holder.item.setTitle(provider.associatesVolumes?.get(childPosition))
            }
            if (!ListUtil.isEmpty(provider.shareSpaceVolumes)) {
                holder.item.setTitle(provider.shareSpaceVolumes?.get(childPosition))
                holder.item.setOnClickListener {
                    listener?.onVolumeItemClick(provider.shareSpaceVolumes?.get(childPosition))
                }
            }
        } else if (groupPosition == 0) {
            holder.item.setTitle(provider.shareSpaceVolumes?.get(childPosition))
            holder.item.setOnClickListener {
                listener?.onVolumeItemClick(provider.shareSpaceVolumes?.get(childPosition))
            }
        } else {
            holder.item.setOnClickListener {
                listener?.onVolumeItemClick(provider.associatesVolumes?.get(childPosition))
            }
            holder.item.setTitle(provider.associatesVolumes?.get(childPosition))
        }
    }

    //Group-----------------------------------------------st
    override fun getGroupId(groupPosition: Int): Long {
        // Group ids are just the positions, 0 or 1.
        return groupPosition.toLong()
    }
    //----------------------------------------------------ed
    //Child ---------------------------------------------st
    override fun getChildId(groupPosition: Int, childPosition: Int): Long {
        // Combines group and child position, so group 1 child 3 gives id 13.
        return ((groupPosition * 10) + childPosition).toLong()
    }
    //----------------------------------------------------ed

    class DocGroupVH(view: View) : AbstractExpandableItemViewHolder(view) {
        /**
         * The cast holds because onCreateGroupViewHolder always builds a DocExpandableGroupItem.
         */
        var item: DocExpandableGroupItem = view as DocExpandableGroupItem
    }

    class DocChileVH(view: View) : AbstractExpandableItemViewHolder(view) {
        /**
         * The cast holds because onCreateChildViewHolder always builds a
         * DocExpandableChildItemView.
         */
        var item: DocExpandableChildItemView = view as DocExpandableChildItemView
    }

}
