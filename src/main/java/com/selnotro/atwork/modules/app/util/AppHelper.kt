/*
 * Checks whether a package name is in the installed-apps list, and sets a TextView to a session's
 * localized bundle title, falling back to the session name.
 */
@file:JvmName("AppHelper")

package com.selnotro.atwork.modules.app.util

import android.content.Context
import android.text.TextUtils
import android.widget.TextView

import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.app.manager.extension.queryAppBundle
import com.selnotro.atwork.modules.chat.util.ApplicationHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

/**
 * An exception from the lookup, an empty list or an empty package name all give false.
 */
fun isAppInstalled(context: Context, packageName: String): Boolean {
    try {
        val packages = ApplicationHelper.getInstalledApps()
        if (!ListUtil.isEmpty(packages) && !TextUtils.isEmpty(packageName)) {
            return packages.contains(packageName)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return false
}

fun getFeatureI18N(context: Context, textView: TextView, session : Session) {
    // Null session fields become empty strings before the bundle query.
    val appId = session.id ?: ""
    val bundleId = session.entryId ?: ""
    val domainId = session.orgId ?: ""

    // The query runs on IO and results are applied in the context's coroutine scope. Errors are
    // swallowed, which leaves the text unchanged.
    AppManager.getInstance().queryAppBundle(context, appId, bundleId, domainId)
        .flowOn(Dispatchers.IO)
        .onEach {
            // A null bundle or an empty title shows the session name instead.
            textView.text  = if (!TextUtils.isEmpty(it?.getTitleI18n(context))) {
                it?.getTitleI18n(context)
            } else {
                session.name
            }
        }.catch {  }
        .launchIn(context.getCoroutineScope())
}
