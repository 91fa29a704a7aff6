/*
 * Account and security setting entries, each usable wherever a W6sSetting is expected.
 */
package com.selnotro.atwork.infrastructure.model.settingPage

enum class W6sAccountAndSecureSetting: W6sSetting {

    ACCOUNT,
    MOBILE,
    MODIFY_PWD,
    BIOMETRIC_AUTHENTICATION,
    VPN,
    DEVICES
}
