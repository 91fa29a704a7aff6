/*
 * Builds one row of the discussion member list. The constructor inflates the row layout into the
 * view itself. After that, one of two refresh methods fills it: refreshView shows a contact, and
 * refreshLocal shows a local icon with no name. Each call looks up the child views by id and sets
 * the remove icon's and the name's visibility itself. That way a reused row switched between the
 * two modes never keeps the other mode's state.
 */
package com.selnotro.atwork.modules.discussion.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.modules.contact.util.ContactInfoViewUtil
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

class DiscussionMemberContactItemView : FrameLayout {

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }


    private fun findViews() {
        val layoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflating with this as the root attaches the layout's children to this FrameLayout,
        // which every later findViewById call relies on.
        layoutInflater.inflate(R.layout.item_view_discussion_member, this)


    }

    fun refreshView(contact: ShowListItem, remove: Boolean) {
        if(remove) {
            findViewById<ImageView>(R.id.ivRemoveMember).visibility = View.VISIBLE
        }else {
            findViewById<ImageView>(R.id.ivRemoveMember).visibility = View.GONE
        }

        ContactInfoViewUtil.dealWithContactInitializedStatus(findViewById<ImageView>(R.id.ivAvatar), findViewById<TextView>(R.id.tvName), contact, enlarge = true, marginLeftRight = true)

        // Sets the name visible again because refreshLocal hides it, so a row last used for a
        // local icon shows its name.
        findViewById<TextView>(R.id.tvName).visibility = View.VISIBLE

    }

    fun refreshLocal(iconId: Int, iconfontRes: Int) {
        findViewById<ImageView>(R.id.ivAvatar).setImageResource(iconId)
        findViewById<ImageView>(R.id.ivAvatar).displayImage(DisplayInfo().apply {
            this.iconfontRes = iconfontRes
            iconfontBgColorRes = R.color.skin_main_background
            iconfontCornerRadius = 18.0f
            sizePx = 16f.dp2px.toFloat()
            tintColorRes = iconId
        })

        // INVISIBLE hides the name but keeps its space, while the remove icon is removed from
        // layout entirely with GONE.
        findViewById<TextView>(R.id.tvName).visibility = View.INVISIBLE
        findViewById<ImageView>(R.id.ivRemoveMember).visibility = View.GONE
    }
}
