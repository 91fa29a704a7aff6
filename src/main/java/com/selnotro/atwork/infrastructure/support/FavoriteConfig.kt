/*
 * FAVORITE_ENABLE sets isEnable; with the key missing, isEnable keeps its value, true by default.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** Whether the favorites are offered. */
class FavoriteConfig : BaseConfig() {

    var isEnable: Boolean = true

    override fun parse(pro: Properties) {
        pro.getProperty("FAVORITE_ENABLE")?.run { isEnable = toBoolean() }
    }
}
