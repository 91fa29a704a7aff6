/*
 * Top-level setting entries, each a W6sSetting; the order of declaration sets each constant's
 * ordinal.
 */
package com.selnotro.atwork.infrastructure.model.settingPage

enum class W6sTopSetting: W6sSetting {
    ACCOUNT_AND_SECURE,
    MESSAGE_PUSH,
    GENERAL,
    FEEDBACK,
    INFORM,
    ABOUT,

}
