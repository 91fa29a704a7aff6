/*
 * Passes an activity-result failure to the app's shared error handling utility.
 */
package com.selnotro.atwork.modules.discussion.fragment

import com.selnotro.atwork.utils.ErrorHandleUtil

internal class ActivityResultErrorHandler {
    operator fun invoke(throwable: Throwable) {
        ErrorHandleUtil.handleError(throwable)
    }
}
