package com.selnotro.atwork.infrastructure.manager.zoom

import android.app.Activity
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.zoom.HandleMeetingInfo
import com.selnotro.atwork.modules.app.activity.WebViewActivity

/**
 * Opens a meeting: the meeting service's native client is outside the app, so its join URL is
 * opened in the app's web view.
 */
object ZoomManager {

    /** False when the info carries no URL to join with. */
    fun startMeeting(activity: Activity, handleMeetingInfo: HandleMeetingInfo): Boolean {
        val url = handleMeetingInfo.meetingUrl
        if (url.isNullOrEmpty()) {
            return false
        }
        activity.startActivity(WebViewActivity.getIntent(activity, WebViewControlAction.newAction().setUrl(url).setNeedShare(false)))
        return true
    }
}
