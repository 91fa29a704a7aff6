/*
 * Callback pair that reports a Zoom meeting finishing or being in progress.
 */
package com.selnotro.atwork.infrastructure.plugin.zoom

// zoom会议结束
interface IZoomMeetingFinishedListenerProxy {

    fun onMeetingFinished()

    fun inMeetingStatus()


}
