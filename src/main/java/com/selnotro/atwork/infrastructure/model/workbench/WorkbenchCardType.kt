package com.selnotro.atwork.infrastructure.model.workbench

/** The kinds of cards a workbench is made of, by the type the server gives a card. */
enum class WorkbenchCardType(val value: String) {
    SEARCH("SEARCH"),
    BANNER("BANNER"),
    APP_MESSAGES("APP_MESSAGES"),
    APP_CONTAINER_0("APP_CONTAINER_0"),
    APP_CONTAINER_1("APP_CONTAINER_1"),
    COMMON_APP("COMMON_APP"),
    LIST_0("LIST_0"),
    LIST_1("LIST_1"),
    SHORTCUT_0("SHORTCUT_0"),
    UNKNOWN("UNKNOWN");

    companion object {
        @JvmStatic
        fun parse(value: String?): WorkbenchCardType = values().firstOrNull { it.value.equals(value, true) } ?: UNKNOWN
    }
}
