/*
 * Holds one compatibility flag that parse() reads from Properties. It stays false until parsed and
 * becomes true only for the value "true", in any case.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class W6sBugFixConfig : BaseConfig() {

    var compatibilityAppDbColumnBiometricAuthentication = false

    override fun parse(pro: Properties) {
        compatibilityAppDbColumnBiometricAuthentication = pro.getProperty("W6SBUGFIX_CONFIG_COMPATIBILITY_APP_DB_COLUMN_BIOMETRIC_AUTHENTICATION").toBoolean()
    }
}
