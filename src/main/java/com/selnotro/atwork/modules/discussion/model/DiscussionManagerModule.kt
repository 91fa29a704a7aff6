package com.selnotro.atwork.modules.discussion.model

import com.selnotro.atwork.R

/** a module of the discussion manager screen, with its label */
enum class DiscussionManagerModule(val labelRes: Int) {
    /** the member tags (shown when the template pins tags) */
    TAG(R.string.discussion_member_tag_manager),

    /** the feature entries of the discussion */
    ENTRY(R.string.discussion_app_manager)
}
