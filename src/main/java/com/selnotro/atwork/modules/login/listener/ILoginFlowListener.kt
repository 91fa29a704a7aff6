package com.selnotro.atwork.modules.login.listener

/**
 * A screen of the login flow, which tells whether the login is still going on.
 */
interface ILoginFlowListener {
    val isInLoginFlow: Boolean
}
