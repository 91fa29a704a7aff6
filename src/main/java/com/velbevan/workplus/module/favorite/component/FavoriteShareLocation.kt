/*
 * Shows a favorited shared location as a list item. findOtherView looks up the title, address and
 * image views in the inflated parent, and showContent fills the two text views from the favorite's
 * JSON. findOtherView has to run before showContent for any text to appear.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage

import org.json.JSONObject

class FavoriteShareLocation(context: Context) : FavoriteBaseItemView(context) {

    val options = RequestOptions().skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE)
            .fallback(R.mipmap.loading_gray_holding)
            .error(R.mipmap.loading_gray_holding)

    var tvLocationAoi: TextView? = null

    var tvLocationAddr: TextView? = null

    var ivLocationImg: ImageView? = null

    override fun findOtherView(parentView: View?) {
        // These IDs come from a different R class than the layout in getFavoriteLayout. If the
        // inflated layout lacks an ID, findViewById returns null and that field stays null.
        tvLocationAoi = parentView?.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.favorite_location_title)
        tvLocationAddr = parentView?.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.favorite_location_addr)
        ivLocationImg = parentView?.findViewById(com.velbevan.workplus.ymtc.xmc.R.id.favorite_location_img)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        val shareMessageChat = data.optJSONObject("share_message")
        // If share_message is absent or is not an object, optJSONObject returns null and both text
        // views keep their earlier text. A missing name or address key shows as empty text.
        if (shareMessageChat != null) {
            tvLocationAoi?.text = shareMessageChat.optString("name", "")
            tvLocationAddr?.text = shareMessageChat.optString("address", "")
        }
    }



    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_share_location
    }

    override fun registerListener() {
        // empty
    }
}
