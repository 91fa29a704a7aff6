package com.selnotro.atwork.modules.search.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.model.ShowListItem
import com.selnotro.atwork.infrastructure.model.WebViewControlAction
import com.selnotro.atwork.infrastructure.model.app.App
import com.selnotro.atwork.infrastructure.model.app.AppBundles
import com.selnotro.atwork.modules.app.route.routeUrl
import com.selnotro.atwork.modules.group.module.SelectToHandleAction
import com.selnotro.atwork.modules.route.manager.AppRouteActionProducer
import com.selnotro.atwork.modules.route.manager.RouteActionConsumer
import com.selnotro.atwork.modules.route.model.RouteParams
import com.selnotro.atwork.modules.search.model.SearchAction
import com.selnotro.atwork.modules.search.model.SearchContent
import com.selnotro.atwork.modules.search.model.SearchMessageItem
import com.selnotro.atwork.utils.IntentUtil
import com.velbevan.workplus.ui.component.IProgressLoadingHandler

/** What a tap on a search result does, and the hints of the search tabs. */
object SearchHelper {

    /** the picked result, handed back to a screen that searched to pick (with a SelectToHandleAction) */
    const val DATA_SELECTED_RESULT = "DATA_SELECTED_RESULT"

    /**
     * Opens the result: an app its main bundle, a bundle its page (a route of the app or a web
     * page), a message its session's chat, any other contact its chat. A search made to pick hands
     * the result back to the picking screen instead.
     */
    @JvmStatic
    @JvmOverloads
    fun handleSearchResultCommonClick(activity: Activity, key: String?, item: ShowListItem, searchAction: SearchAction?,
                                      selectToHandleAction: SelectToHandleAction?, loadingRhythm: Int = IntentUtil.LOADING_RHYTHM_NONE) {
        if (IntentUtil.LOADING_RHYTHM_LOADING_DIALOG == loadingRhythm) {
            (activity as? IProgressLoadingHandler)?.stopProgressDialogLoading()
        }

        if (null != selectToHandleAction) {
            activity.setResult(Activity.RESULT_OK, Intent().putExtra(DATA_SELECTED_RESULT, item))
            activity.finish()
            return
        }

        when (item) {
            is App -> item.mainBundle?.let { openBundle(activity, it) }
            is AppBundles -> openBundle(activity, item)
            is SearchMessageItem -> openChat(activity, item.session?.identifier, item.session?.type?.toString())
            else -> openChat(activity, item.id, null)
        }
    }

    private fun openBundle(activity: Activity, bundle: AppBundles) {
        routeUrl(activity, WebViewControlAction.newAction().setUrl(bundle.mAccessUrl))
    }

    /** the chat with the contact, by the app's chat route */
    private fun openChat(activity: Activity, identifier: String?, type: String?) {
        if (null == identifier) {
            return
        }
        RouteActionConsumer.route(activity, RouteParams.newRouteParams()
                .uri(Uri.parse(AppRouteActionProducer.SCHEME + "://chat"))
                .from(identifier)
                .type(type)
                .build())
    }

    /** the hint of a search tab */
    @JvmStatic
    fun getSearchContentTip(searchContent: SearchContent): String {
        val context = com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication
        return when (searchContent) {
            SearchContent.SEARCH_USER -> context.getString(R.string.search_tip_user)
            SearchContent.SEARCH_DISCUSSION -> context.getString(R.string.search_tip_discussion)
            SearchContent.SEARCH_MESSAGES -> context.getString(R.string.search_tip_messages)
            SearchContent.SEARCH_APP -> context.getString(R.string.search_tip_app)
            SearchContent.SEARCH_BING, SearchContent.SEARCH_CONTACT_WITH_BING -> context.getString(R.string.search_tip_bing)
            SearchContent.SEARCH_DEPARTMENT -> context.getString(R.string.search_tip_department)
            else -> context.getString(R.string.search_tip_all)
        }
    }
}
