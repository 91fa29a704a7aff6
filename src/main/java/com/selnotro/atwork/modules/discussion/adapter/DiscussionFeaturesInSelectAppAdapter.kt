/*
 * Lists the app features a discussion can add and marks the one held in selectFeature with the
 * selected icon, while every other row gets the unselected circle.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper

/** the app features a discussion can add, one of them picked (selectFeature) */
class DiscussionFeaturesInSelectAppAdapter(features: MutableList<DiscussionFeature>) :
    BaseQuickAdapter<DiscussionFeature, BaseViewHolder>(R.layout.item_discussion_feature_in_select_app, features) {

    /**
     * Setting this does not redraw any rows, so the new mark shows only when rows are bound again,
     * for example after a notify call.
     */
    var selectFeature: DiscussionFeature? = null

    override fun convert(holder: BaseViewHolder, item: DiscussionFeature) {
        DiscussionUIHelper.refreshDiscussionFeatureIcon(holder.getView<ImageView>(R.id.ivIcon), item)
        DiscussionUIHelper.refreshFeatureI18N(context, holder.getView<TextView>(R.id.tvName), item)
        // The match is made by id, so a different object with the same id still counts as
        // selected.
        val selected = item.id == selectFeature?.id
        holder.setImageResource(R.id.ivSelect, if (selected) R.mipmap.w6s_skin_img_icon_selected else R.mipmap.w6s_skin_img_icon_select_no_circular)
    }
}
