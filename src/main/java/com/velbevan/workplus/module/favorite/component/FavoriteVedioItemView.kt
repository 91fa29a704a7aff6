/*
 * Shows the image of a favorited video item. showContent decodes the favorite's Base64 content
 * into bytes and passes them to FavoriteManager, together with favId and the image view that
 * findOtherView found, and that manager fills the view.
 */
package com.velbevan.workplus.module.favorite.component

import android.content.Context
import android.view.View
import android.widget.ImageView

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager

import org.json.JSONObject

class FavoriteVedioItemView(context: Context) : FavoriteBaseItemView(context) {

    var ivVideoImg: ImageView? = null

    override fun findOtherView(parentView: View?) {
        ivVideoImg = parentView?.findViewById(R.id.favorite_video_img)
    }

    override fun showContent(context: Context, favId: String, data: JSONObject, dataMessage: PostTypeMessage?) {
        data.optString("local_file_path", "")
        val imgBase64 = data.optString("content")

        val bs = Base64Util.decode(imgBase64)

        // ivVideoImg is passed even when it is null, which happens if findOtherView found no view
        // or has not run yet. Whether a null view is tolerated depends on
        // initFavoriteImageContent.
        FavoriteManager.getInstance().initFavoriteImageContent(context, favId, "", "", bs, false, ivVideoImg)
    }

    override fun getFavoriteLayout(): Int {
        return R.layout.item_favorite_video
    }

    override fun registerListener() {
        // empty
    }
}
