/*
 * Declares three callbacks, one each for share success, cancellation and failure.
 */
package com.selnotro.atwork.infrastructure.interfaces

interface OnWbShareCallbackProxy {

    fun onWbShareSuccess()
    fun onWbShareCancel()
    fun onWbShareFail()
}
