/*
 * Declares one no-argument, no-result callback, checkSignAgreement, for implementers to supply.
 */
package com.selnotro.atwork.manager

interface IAgreementHandleListener {

    fun checkSignAgreement()
}
