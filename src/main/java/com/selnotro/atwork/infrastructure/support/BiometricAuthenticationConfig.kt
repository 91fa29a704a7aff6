package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * The biometric lock section of atwork_config.properties: whether the fingerprint and gesture
 * locks exclude each other (only the one already on can be switched), and whether protected apps
 * show the lock icon.
 */
class BiometricAuthenticationConfig(
        var bioAuthLockEnableJustHighPriority: Boolean = false,
        var bioAuthProtectedIconNeedInAppView: Boolean = true
) : BaseConfig() {

    override fun parse(pro: Properties) {
        bioAuthLockEnableJustHighPriority = pro.getProperty("BIO_AUTH_LOCK_ENABLE_JUST_HIGH_PRIORITY", bioAuthLockEnableJustHighPriority.toString()).toBoolean()
        bioAuthProtectedIconNeedInAppView = pro.getProperty("BIO_AUTH_PROTECTED_ICON_NEED_IN_APP_VIEW", bioAuthProtectedIconNeedInAppView.toString()).toBoolean()
    }
}
