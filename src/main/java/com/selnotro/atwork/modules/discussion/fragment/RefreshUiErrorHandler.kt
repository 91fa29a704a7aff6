/*
 * Sends errors from refreshing the UI to the shared error handler.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.utils.ErrorHandleUtil

internal class RefreshUiErrorHandler {
    operator fun invoke(throwable: Throwable) {
        ErrorHandleUtil.handleError(throwable)
    }
}
