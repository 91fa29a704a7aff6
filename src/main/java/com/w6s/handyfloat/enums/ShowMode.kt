package com.w6s.handyfloat.enums

/**
 * Controls when a float window is shown relative to the app's activities.
 */
enum class ShowMode {
    /**
     * Show always if any activity is top or the application on running.
     */
    CurrentActivity,

    /**
     * Show only if the application in the foreground
     */
    Foreground,

    /**
     * Always show.
     */
    Always;


}
