/*
 * Shows a favorited image. The view binds favorite_img, and showContent gathers the media ids, a
 * thumbnail byte array and a GIF flag from the favorite's JSON, then hands them to FavoriteManager
 * to fill the ImageView.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.velbevan.cache.FavoriteCache
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.utils.ImageShowHelper
import com.selnotro.atwork.manager.FavoriteManager

import org.json.JSONObject

class FavoriteImageItemView(context: Context) : FavoriteBaseItemView(context)  {
    var ivFavoriteImg: ImageView? = null

    override fun findOtherView(parentView: View?) {
        ivFavoriteImg = parentView?.findViewById(R.id.favorite_img)
    }

    override fun showContent(
        context: Context,
        favid: String,
        data: JSONObject,
        dataMessage: PostTypeMessage?
    ) {
        val mediaId = data.optString("media_id", "")
        // The thumbnail is looked up through the cached favorite's messageId; with no cache entry,
        // or no thumbnail for it, mByte stays null.
        var mByte = FavoriteCache.getInstance().getFavoriteCache(favid)?.let {
            ImageShowHelper.getThumbnailImage(context, it.messageId)
        }
        // no cached thumbnail: fall back to the inline content
        if (mByte == null) {
            val contentString = data.optString("content")
            // optString returns an empty string when content is absent, so from here mByte is
            // never null, at worst an empty array.
            mByte = contentString.toByteArray()
        }

        val thumbnailMediaId = data.optString("thumbnail_media_id", "")
        // Only an is_gif of exactly 1 counts; a missing key defaults to 0, which means not a GIF.
        val isGif = data.optInt("is_gif", 0) == 1;

        FavoriteManager.getInstance()
            .initFavoriteImageContent(context, favid, mediaId, thumbnailMediaId, mByte, isGif, ivFavoriteImg)
    }

    override fun getFavoriteLayout(): Int = R.layout.item_favorite_image

    override fun registerListener() {
    }
}
