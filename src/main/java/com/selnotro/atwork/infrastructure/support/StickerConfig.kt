/*
 * Sets the enable flag from the STICKER_ENABLE property, keeping true when the key is missing.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class StickerConfig : BaseConfig() {

    var isEnable: Boolean = true

    override fun parse(pro: Properties) {
        pro.getProperty("STICKER_ENABLE")?.run {
            isEnable = this.toBoolean()
        }
    }


}
