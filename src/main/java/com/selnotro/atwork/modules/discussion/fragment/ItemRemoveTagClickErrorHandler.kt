/*
 * Sends errors from the remove-tag item click to the shared error handler.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.utils.ErrorHandleUtil

internal class ItemRemoveTagClickErrorHandler {
    operator fun invoke(throwable: Throwable) {
        ErrorHandleUtil.handleError(throwable)
    }
}
