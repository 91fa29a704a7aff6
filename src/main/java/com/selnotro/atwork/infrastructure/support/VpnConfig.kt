package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * The VPN section of atwork_config.properties: how long (ms) the gateway keeps refusing a login
 * clicked too often; 0 when the gateway doesn't say.
 */
class VpnConfig(
        var clickOpenTooFrequentlyPeriod: Long = 0L
) : BaseConfig() {

    override fun parse(pro: Properties) {
        clickOpenTooFrequentlyPeriod = pro.getProperty("VPN_CLICK_OPEN_TOO_FREQUENTLY_PERIOD", clickOpenTooFrequentlyPeriod.toString()).toLong()
    }
}
