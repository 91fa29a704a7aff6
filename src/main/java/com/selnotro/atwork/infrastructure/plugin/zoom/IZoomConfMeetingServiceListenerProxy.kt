/*
 * Callback for Zoom meeting status changes, carrying the new status plus two error codes.
 */
package com.selnotro.atwork.infrastructure.plugin.zoom

// ZOOM会议状态回调
interface IZoomConfMeetingServiceListenerProxy {

    fun onMeetingStatusChanged(zoomMeetingStatus: ZoomMeetingStatusProxy, errorCode: Int, internalErrorCode: Int)

}
