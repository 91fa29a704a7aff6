/*
 * Shows a favorited shared link as a card with an image, a title and a summary, all read from the
 * share_message object inside the favorite's JSON. showContent pulls those fields, loads the
 * avatar through ImageCacheHelper with the options from getRectOptions and rounds the image
 * corners by 8. If share_message is absent, all three views are left untouched.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.ImageViewUtil
import com.nostra13.universalimageloader.core.DisplayImageOptions

import org.json.JSONObject

class FavoriteLinkItemView(context: Context): FavoriteBaseItemView(context) {
    var ivLinkImg: ImageView? = null
    var tvLinkTitle: TextView? = null
    var tvLinkSummary: TextView? = null

    override fun findOtherView(view: View?) {
        ivLinkImg = view?.findViewById(R.id.favorite_link_img)
        tvLinkTitle = view?.findViewById(R.id.favorite_link_title)
        tvLinkSummary = view?.findViewById(R.id.favorite_link_summy)
    }

    override fun showContent(
        context: Context,
        favId: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
            data.optJSONObject("share_message")?.let {
                val shareLink = it.optString("avatar", "")

                ImageCacheHelper.displayImage(shareLink, ivLinkImg, getRectOptions())
                ImageViewUtil.setRect(ivLinkImg, 8.0F)
                tvLinkTitle?.text = it.optString("title", "")
                // summary falls back to digest, then to the url
                var linkSummary = it.optString("summary", "")
                if (TextUtils.isEmpty(linkSummary)) {
                    linkSummary = it.optString("digest", "")
                }

                // With summary and digest both empty, the url is shown; if all three are empty,
                // the summary view is set to an empty string.
                if (TextUtils.isEmpty(linkSummary)) {
                    linkSummary = it.optString("url", "")
                }
                tvLinkSummary?.text = linkSummary
            }
    }


    /**
     * Builds a new options object on each call. It caches on disk and in memory and sets
     * default_link for loading, for an empty URI and for failure, so a missing or unloadable
     * avatar shows that image instead.
     */
    fun getRectOptions(): DisplayImageOptions {
        val builder = DisplayImageOptions.Builder()
        builder.cacheOnDisk(true)
        builder.cacheInMemory(true)
        builder.showImageOnLoading(com.prirator.R.mipmap.default_link)
        builder.showImageForEmptyUri(com.prirator.R.mipmap.default_link)
        builder.showImageOnFail(com.prirator.R.mipmap.default_link)
        return builder.build()
    }

    override fun getFavoriteLayout(): Int = R.layout.item_favorite_link

    override fun registerListener() {
    }
}
