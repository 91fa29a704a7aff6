/*
 * Sends errors from adding a discussion member tag to the shared error handler.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.utils.ErrorHandleUtil

internal class AddDiscussionMemberTagErrorHandler {
    operator fun invoke(throwable: Throwable) {
        ErrorHandleUtil.handleError(throwable)
    }
}
