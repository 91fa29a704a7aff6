/*
 * Routes a request to the dropbox screen when the OPEN_DROPBOX flag is on. If the route URI has no
 * path, it builds a DropboxActivity intent for the logged-in user's own files in the configured
 * domain. It then passes that intent to BiometricAuthenticationRouter with an activity descriptor
 * tagged with the DROPBOX protection item. A route that has a path does nothing.
 */
package com.selnotro.atwork.modules.dropbox.route

import android.content.Context
import com.selnotro.atwork.infrastructure.model.biometricAuthentication.BiometricAuthenticationProtectItemType
import com.selnotro.atwork.infrastructure.model.dropbox.Dropbox
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouteAction
import com.selnotro.atwork.modules.biometricAuthentication.route.BiometricAuthenticationRouter
import com.selnotro.atwork.modules.dropbox.activity.DropboxActivity
import com.selnotro.atwork.modules.route.action.RouteAction
import com.selnotro.atwork.modules.route.model.ActivityInfo
import com.selnotro.atwork.modules.route.model.RouteParams

class DropboxRouteAction(routeParams: RouteParams? = null) : RouteAction(routeParams) {
    override fun action(context: Context) {
        // With the flag off, the action returns at once, whatever the route holds.
        if (!AtworkConfig.OPEN_DROPBOX) {
            return
        }

        // Safe calls make this null when routeParams or its URI is missing, as well as when the
        // URI has no path.
        val path = routeParams?.uri?.path

        // only a route without a path opens the user's own dropbox
        if (StringUtils.isEmpty(path)) {
            // The source is User, and the owner is the logged-in user's id in
            // AtworkConfig.DOMAIN_ID.
            val intent = DropboxActivity.getIntent(context, Dropbox.SourceType.User,
                LoginUserInfo.getInstance().getLoginUserId(context), AtworkConfig.DOMAIN_ID)

            // The prepared intent is handed to the biometric router rather than started here,
            // together with a single-item tag list.
            BiometricAuthenticationRouter.route(context, BiometricAuthenticationRouteAction(
                ActivityInfo(null, DropboxActivity::class.java.name,
                    ListUtil.makeSingleList(BiometricAuthenticationProtectItemType.DROPBOX.transferToActivityTag())),
                intent))
        }

    }
}
