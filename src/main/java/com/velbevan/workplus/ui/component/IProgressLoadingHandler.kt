/*
 * Contract for showing, stopping and querying a progress dialog, with touch and expiry options.
 */
package com.velbevan.workplus.ui.component

interface IProgressLoadingHandler {

    fun isProgressDialogLoading(): Boolean

    fun startProgressDialogLoading()

    fun startProgressDialogLoading(canTouch: Boolean = true, expiredTime: Long = -1)

    fun stopProgressDialogLoading()

}
