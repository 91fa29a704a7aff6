package com.selnotro.atwork.infrastructure.model.zoom

/** What a meeting is joined with: its join URL (the service's token link). */
class HandleMeetingInfo {
    var meetingUrl: String? = null
}
