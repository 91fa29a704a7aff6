package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** Crash reports to Bugly: only when enabled and an app id is configured. */
class BuglyConfig : BaseConfig() {

    var enabled: Boolean = false

    var appId: String = ""

    override fun parse(pro: Properties) {
        appId = pro.getProperty("BUGLY_APP_ID", appId)
        enabled = pro.getProperty("BUGLY_ENABLED", "false").toBoolean() && appId.isNotEmpty()
    }
}
