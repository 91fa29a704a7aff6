/*
 * Binds the discussion's features to the rows of the manager list, which DraggableModule lets the
 * user reorder by dragging.
 */
package com.selnotro.atwork.modules.discussion.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.DraggableModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.discussion.util.DiscussionUIHelper

/** the entries of a discussion in its manager: sorted by dragging, each with modify and remove */
class DiscussionFeaturesInManagerAdapter(features: MutableList<DiscussionFeature>) :
    BaseQuickAdapter<DiscussionFeature, BaseViewHolder>(R.layout.item_discussion_feature_in_manager, features), DraggableModule {

    override fun convert(holder: BaseViewHolder, item: DiscussionFeature) {
        DiscussionUIHelper.refreshDiscussionFeatureIcon(holder.getView<ImageView>(R.id.ivIcon), item)
        // An app feature shows its app bundle's title in the current language, and falls back to
        // feature.name when no app bundle has the feature's id.
        DiscussionUIHelper.refreshFeatureI18N(context, holder.getView<TextView>(R.id.tvName), item)
    }
}
