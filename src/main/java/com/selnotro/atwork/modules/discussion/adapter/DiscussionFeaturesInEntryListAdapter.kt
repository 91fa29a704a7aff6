/*
 * Binds each discussion feature to one row of the entry list, with its icon and its stored name
 * shown as is.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper

/** the entries a discussion offers, each opened with its route button */
class DiscussionFeaturesInEntryListAdapter(features: MutableList<DiscussionFeature>) :
    BaseQuickAdapter<DiscussionFeature, BaseViewHolder>(R.layout.item_discussion_feature_in_entry_list, features) {

    override fun convert(holder: BaseViewHolder, item: DiscussionFeature) {
        // An icon that starts with "http" loads as a URL and any other value as a media id, with
        // the default app icon as the fallback.
        DiscussionUIHelper.refreshDiscussionFeatureIcon(holder.getView<ImageView>(R.id.ivIcon), item)
        // The raw name is used here, whereas the manager and picker lists show an app feature
        // under its app's localized title.
        holder.getView<TextView>(R.id.tvName).text = item.name
    }
}
