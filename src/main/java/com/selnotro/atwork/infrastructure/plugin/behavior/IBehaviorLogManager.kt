package com.selnotro.atwork.infrastructure.plugin.behavior

/**
 * Behaviour-log records that modules outside the log service make: the local e-mail's login
 * click and a written mail.
 */
interface IBehaviorLogManager {
    fun logLocalEmailLoginClick()
    fun logLocalEmailWrite()
}
