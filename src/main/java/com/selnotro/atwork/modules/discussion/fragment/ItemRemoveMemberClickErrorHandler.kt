/*
 * Sends errors from the remove-member item click to the shared error handler.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.utils.ErrorHandleUtil

internal class ItemRemoveMemberClickErrorHandler {
    operator fun invoke(throwable: Throwable) {
        ErrorHandleUtil.handleError(throwable)
    }
}
