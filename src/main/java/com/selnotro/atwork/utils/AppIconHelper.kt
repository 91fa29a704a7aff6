package com.selnotro.atwork.utils

import android.content.Context
import android.widget.ImageView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.infrastructure.utils.StringUtils

/** Shows an app's icon: its avatar, an address or a media id. */
object AppIconHelper {

    /** withLoadingPlaceholder: the loading icon stands until the avatar is shown, else the default app icon */
    @JvmStatic
    fun setAppIcon(context: Context, appBundle: AppBundles, imageView: ImageView, withLoadingPlaceholder: Boolean) {
        val placeholder = if (withLoadingPlaceholder) R.mipmap.appstore_loading_icon_size else R.mipmap.default_app
        val avatar = appBundle.mAvatar
        if (StringUtils.isEmpty(avatar)) {
            imageView.setImageResource(R.mipmap.default_app)
            return
        }
        val options = ImageCacheHelper.getRectOptions(placeholder)
        if (avatar.startsWith("http://") || avatar.startsWith("https://")) {
            ImageCacheHelper.displayImage(avatar, imageView, options)
        } else {
            ImageCacheHelper.displayImageByMediaId(avatar, imageView, options)
        }
    }
}
