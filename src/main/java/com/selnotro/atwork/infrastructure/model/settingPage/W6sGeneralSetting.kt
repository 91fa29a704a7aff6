/*
 * General setting entries, such as dark mode, language, font size and storage, each usable as a
 * W6sSetting value.
 */
package com.selnotro.atwork.infrastructure.model.settingPage

enum class W6sGeneralSetting: W6sSetting {
    DARK,
    LANGUAGE,
    FONT_SIZE,
    DISCUSSION_HELPER,
    WEBVIEW_FLOAT_ACTION_HELPER,
    ROBOT_SWITCH,
    CLEAR_MESSAGE_HISTORY,
    STORAGE_SPACE,
    LOCATION_CALIBRATION,
    EMP_INCOMING_ASSISTANT,
}
