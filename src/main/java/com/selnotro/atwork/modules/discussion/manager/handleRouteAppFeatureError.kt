/*
 * Hands any error raised while routing an app feature to the shared error handler.
 */
package com.selnotro.atwork.modules.discussion.manager

import com.selnotro.atwork.utils.ErrorHandleUtil

suspend fun DiscussionTemplateManger.handleRouteAppFeatureError(error: Throwable) {
    ErrorHandleUtil.handleError(error)
}
