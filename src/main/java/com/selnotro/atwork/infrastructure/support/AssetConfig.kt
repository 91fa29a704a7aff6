package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/**
 * The red envelope settings of atwork_config.properties: RED_ENVELOPE_ENABLE, and the most
 * envelopes (MAX_ENVELOPE_GIVE_COUNT) and money in yuan (MAX_ENVELOPE_GIVE_AMOUNT) one giving may
 * hold.
 */
class AssetConfig : BaseConfig() {

    var isRedEnvelopeEnable: Boolean = true

    var maxEnvelopeGiveCount: Int = 100

    var maxEnvelopeGiveAmount: Int = 200

    override fun parse(pro: Properties) {
        pro.getProperty("RED_ENVELOPE_ENABLE")?.run { isRedEnvelopeEnable = toBoolean() }
        pro.getProperty("MAX_ENVELOPE_GIVE_COUNT")?.toIntOrNull()?.let { maxEnvelopeGiveCount = it }
        pro.getProperty("MAX_ENVELOPE_GIVE_AMOUNT")?.toIntOrNull()?.let { maxEnvelopeGiveAmount = it }
    }
}
