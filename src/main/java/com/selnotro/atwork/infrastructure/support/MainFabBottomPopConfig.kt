package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** Which entries the main screen's popup and chat list offer. */
class MainFabBottomPopConfig : BaseConfig() {

    var isContactItemInChat: Boolean = false

    var isFriendItemInChat: Boolean = true

    override fun parse(pro: Properties) {
        pro.getProperty("MAIN_FAB_BOTTOM_POP_CONTACT_IN_CHAT")?.run { isContactItemInChat = toBoolean() }
        pro.getProperty("MAIN_FAB_BOTTOM_POP_FRIEND_IN_CHAT")?.run { isFriendItemInChat = toBoolean() }
    }
}
