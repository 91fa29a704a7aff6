/*
 * Draws the title row for one tag group in the discussion member list. It inflates its layout,
 * stretches the root to the full screen width, and then shows a title and a total label taken from
 * a DiscussionMemberTagItemInfo.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.utils.ScreenUtils
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.discussion.model.DiscussionMemberTagItemInfo
import com.selnotro.atwork.modules.discussion.model.IDiscussionMemberItemDisplay

class DiscussionMemberTagItemTitleView : FrameLayout {

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }


    private fun findViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        layoutInflater.inflate(R.layout.item_view_discussion_member_tag_title, this)

        // The root width is set in code right after inflation, so the row spans the screen
        // whatever width the parent gives it.
        ViewUtil.setWidth(findViewById<ConstraintLayout>(R.id.clRoot), ScreenUtils.getScreenWidth(context))
    }

    fun refreshView(itemDisplay: IDiscussionMemberItemDisplay) {
        (itemDisplay as? DiscussionMemberTagItemInfo)?.apply {
            findViewById<TextView>(R.id.tvName).text = title
            findViewById<TextView>(R.id.tvSum).text = sumLabel
        }
    }
}
