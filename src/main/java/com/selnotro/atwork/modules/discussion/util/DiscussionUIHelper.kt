package com.selnotro.atwork.modules.discussion.util

import android.content.Context
import android.widget.ImageView
import android.widget.TextView
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionFeature
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.displayImage

/** shows a discussion feature (a quick entry) the way the lists and forms of the discussion screens do */
object DiscussionUIHelper {

    /** the feature's name: an app feature shows its app's title in the current language */
    fun refreshFeatureI18N(context: Context, textView: TextView, feature: DiscussionFeature) {
        val appBundle = if (feature.isAppFeature) {
            AppManager.getInstance().appBundleList.firstOrNull { it.id == feature.id }
        } else null
        textView.text = appBundle?.getTitleI18n(context) ?: feature.name
    }

    /** the feature's icon: a URL, or else a media id of the server's media center */
    fun refreshDiscussionFeatureIcon(imageView: ImageView, feature: DiscussionFeature) {
        val icon = feature.icon
        val isUrl = icon?.startsWith("http") == true
        imageView.displayImage(DisplayInfo(iconRes = R.mipmap.default_app, url = if (isUrl) icon else null, mediaId = if (isUrl) null else icon))
    }
}
