package com.selnotro.atwork.infrastructure.support

import java.util.Properties

/** How contacts are searched: on the device first, and only among the employees the user may see. */
class SearchConfig : BaseConfig() {

    var isSearchUsersLocalFirst: Boolean = false

    var isEmployeeViewAcl: Boolean = false

    override fun parse(pro: Properties) {
        pro.getProperty("SEARCH_USERS_LOCAL_FIRST")?.run { isSearchUsersLocalFirst = toBoolean() }
        pro.getProperty("SEARCH_EMPLOYEE_VIEW_ACL")?.run { isEmployeeViewAcl = toBoolean() }
    }
}
