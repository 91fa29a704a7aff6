package com.selnotro.atwork.modules.workbench.component

import android.widget.ImageView
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.ImageCacheHelper

/**
 * Shows a card item's icon: iconType URL takes iconValue as an address, any other type takes it as
 * a media id; no value leaves the placeholder.
 */
fun refreshIconView(imageView: ImageView, iconType: String?, iconValue: String?, placeholderResId: Int) {
    if (StringUtils.isEmpty(iconValue)) {
        imageView.setImageResource(placeholderResId)
        return
    }
    val options = ImageCacheHelper.getRectOptions(placeholderResId)
    if ("URL".equals(iconType, true)) {
        ImageCacheHelper.displayImage(iconValue, imageView, options)
    } else {
        ImageCacheHelper.displayImageByMediaId(iconValue, imageView, options)
    }
}
