/*
 * Opens an app bundle routed from a discussion through the common search-result click path, and
 * does nothing when the bundle is null.
 */
package com.selnotro.atwork.modules.discussion.manager

import android.app.Activity
import android.content.Context
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.search.util.SearchHelper

suspend fun DiscussionTemplateManger.openRoutedAppBundle(
    context: Context, appBundle: AppBundles?
) {
    if (appBundle == null) {
        return
    }
    // The tab id is cleared before the hand-off, and the context must be an Activity for the cast
    // to succeed.
    appBundle.mAppTabId = ""
    SearchHelper.handleSearchResultCommonClick(context as Activity, "", appBundle, null, null)
}
