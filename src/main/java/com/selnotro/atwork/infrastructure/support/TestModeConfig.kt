package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** The test build's switch: debug tools (Stetho) are set up only in test mode. */
class TestModeConfig : BaseConfig() {

    var isTestMode: Boolean = false

    override fun parse(pro: Properties) {
        pro.getProperty("TEST_MODE")?.run { isTestMode = toBoolean() }
    }
}
