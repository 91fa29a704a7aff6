package com.selnotro.atwork.infrastructure.support

import java.util.Properties

class DiscussionConfig : BaseConfig() {

    /** the entry to create a group chat is offered */
    var isNeedEntry: Boolean = true

    override fun parse(pro: Properties) {
        pro.getProperty("DISCUSSION_NEED_ENTRY")?.run { isNeedEntry = toBoolean() }
    }
}
