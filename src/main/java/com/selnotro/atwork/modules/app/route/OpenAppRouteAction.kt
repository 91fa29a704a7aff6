/*
 * Opens an app from a route URI. It reads the app id, the organization code and an embedded route
 * URL from the query, then asks AppManager for the app. On success it hands a copy of the app to
 * the search-result click handler when the context is an Activity. When forced remote lookup is
 * configured, a progress dialog is first shown on a context that implements
 * IProgressLoadingHandler. The failure callback stops that dialog and reports the error code.
 */
package com.selnotro.atwork.modules.app.route

import android.app.Activity
import android.content.Context

import com.velbevan.workplus.ui.component.IProgressLoadingHandler
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.LightApp
import com.selnotro.atwork.infrastructure.shared.PersonalShareInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.CloneUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.app.manager.AppManager
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.search.util.SearchHelper
import com.selnotro.atwork.utils.ErrorHandleUtil
import com.selnotro.atwork.utils.IntentUtil

open class OpenAppRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {

    override fun action(context: Context) {
        val uri = routeParams?.uri
        val appId = uri?.getQueryParameter("id")
        var orgCode = routeParams?.uri?.getQueryParameter("orgCode")
        // Everything after the last "routeUrl=" in the whole URI string is taken raw, without
        // URL-decoding. For example "...?id=a&routeUrl=/x?y=1" gives "/x?y=1", and a URI without
        // the marker gives an empty string.
        val routeUrl = routeParams?.uri?.toString()?.substringAfterLast("routeUrl=", "")

        // When orgCode is absent, the current organization stored for this user is used.
        if (StringUtils.isEmpty(orgCode)) {
            orgCode = PersonalShareInfo.getInstance().getCurrentOrg(context)
        }

        // This check comes before the loading step, so a URI without an id neither starts a dialog
        // nor queries anything.
        if (appId == null) {
            return
        }

        if (AtworkConfig.APP_CONFIG.routeAppForceRemote) {
            val handler = context as? IProgressLoadingHandler
            handler?.startProgressDialogLoading()
        }

        // The same config flag both chose whether the dialog was shown and tells the query to go
        // remote.
        AppManager.getInstance().queryApp(context, appId, orgCode, AtworkConfig.APP_CONFIG.routeAppForceRemote, object : AppManager.GetAppFromMultiListener {
            override fun onSuccess(app: App) {
                // work on a copy so the cached app keeps its own route url
                val clonedApp = CloneUtil.cloneTo(app) as App

                // Only light apps carry the route URL; other kinds of app are opened without it.
                if (clonedApp is LightApp) {
                    clonedApp.mRouteUrl = routeUrl
                }

                // Opening needs an Activity; for any other context the app is fetched but nothing
                // is shown.
                if (context is Activity) {
                    SearchHelper.handleSearchResultCommonClick(context, appId, clonedApp, null,null, IntentUtil.LOADING_RHYTHM_LOADING_DIALOG)
                }

            }

            override fun networkFail(errorCode: Int, errorMsg: String?) {
                // The cast yields null for contexts that are not loading handlers, so no dialog is
                // stopped.
                val handler = context as? IProgressLoadingHandler
                handler?.stopProgressDialogLoading()


                ErrorHandleUtil.handleError(ErrorHandleUtil.Module.App, errorCode, errorMsg)
            }
        })
    }
}
