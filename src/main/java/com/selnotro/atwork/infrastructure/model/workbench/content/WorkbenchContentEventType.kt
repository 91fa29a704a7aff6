package com.selnotro.atwork.infrastructure.model.workbench.content

/** What a tap on a card's item does: open a url, an app, or nothing. */
enum class WorkbenchContentEventType {
    URL, APP, NATIVE, NONE;

    companion object {
        @JvmStatic
        fun parse(value: String?): WorkbenchContentEventType = values().firstOrNull { it.name.equals(value, true) } ?: NONE
    }
}
