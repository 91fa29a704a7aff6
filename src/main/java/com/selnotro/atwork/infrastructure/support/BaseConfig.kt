package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * One section of the app's configuration: AtworkConfig.init calls parse(Properties) with the
 * assets' atwork_config.properties, then parse() for the sections the BeeWorks configuration holds.
 */
abstract class BaseConfig {

    open fun parse(pro: Properties) {}

    open fun parse() {}
}
