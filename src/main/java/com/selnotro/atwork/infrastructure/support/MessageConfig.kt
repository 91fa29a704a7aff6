/*
 * Reads one boolean flag from a Properties object into a mutable field, which stays false when the
 * key is absent.
 */
package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class MessageConfig : BaseConfig() {



    var modeDefaultOfflineMessagesOnSessionStrategy : Boolean = false

    override fun parse(pro: Properties) {
        // toBoolean gives true only for "true" in any letter case; any other text sets false.
        pro.getProperty("MESSAGE_CONFIG_MODE_DEFAULT_OFFLINE_MESSAGES_ON_SESSION_STRATEGY")?.run {
            modeDefaultOfflineMessagesOnSessionStrategy = this.toBoolean()
        }
    }


}
