@file:JvmName("MainFabPopupHelperExtension")

package com.selnotro.atwork.modules.main.helper.extension

import android.app.Activity
import com.selnotro.atwork.modules.discussion.activity.DiscussionTemplatesActivity

/** A new group chat starts from its template: the template list, then the discussion made from it. */
fun handleNewDiscussionChat(activity: Activity) {
    DiscussionTemplatesActivity.startActivity(activity)
}
