package com.selnotro.atwork.modules.contact.util

import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo

object ContactInfoViewUtil {

    /**
     * Shows a contact's name and avatar: the name in the user's language (the plain title when
     * there is none), the avatar from its media id, the default avatar when the contact has none.
     * [enlarge] shows the bigger avatar; [marginLeftRight] keeps the row's side margins on the name.
     */
    @JvmStatic
    fun dealWithContactInitializedStatus(avatarView: ImageView?, titleView: TextView?, contact: ShowListItem, enlarge: Boolean, marginLeftRight: Boolean) {
        titleView?.let { tv ->
            val name = contact.getTitleI18n(tv.context)
            tv.text = if (TextUtils.isEmpty(name)) contact.title else name
            (tv.layoutParams as? ViewGroup.MarginLayoutParams)?.let { lp ->
                val margin = if (marginLeftRight) tv.resources.getDimensionPixelSize(R.dimen.contact_item_margin) else 0
                lp.leftMargin = margin
                lp.rightMargin = margin
            }
        }

        avatarView ?: return
        val size = avatarView.resources.getDimensionPixelSize(if (enlarge) R.dimen.contact_avatar_large else R.dimen.contact_avatar)
        avatarView.layoutParams?.let {
            it.width = size
            it.height = size
        }
        val avatar = contact.avatar
        if (TextUtils.isEmpty(avatar)) {
            avatarView.setImageResource(R.mipmap.default_contact_avatar)
            return
        }
        val context = avatarView.context
        val url = String.format(UrlConstantManager.getInstance().V2_getDownloadUrl(), avatar, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        Glide.with(context).load(url).placeholder(R.mipmap.default_contact_avatar).into(avatarView)
    }
}
