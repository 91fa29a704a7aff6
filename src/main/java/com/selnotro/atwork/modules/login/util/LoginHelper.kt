package com.selnotro.atwork.modules.login.util

import android.content.Context
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

object LoginHelper {

    /**
     * Ends the session: the token is given back to the server (in the background; the session
     * ends here whatever it answers), the login state is cleared and the login screen opens as
     * the only screen.
     */
    @JvmStatic
    fun logout(context: Context) {
        val logoutUrl = String.format(UrlConstantManager.getInstance().logoutUrl, LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        GlobalScope.launch(Dispatchers.IO) {
            HttpURLConnectionComponent.getInstance().deleteHttp(logoutUrl)
        }
        LoginUserInfo.getInstance().clear(context)
        context.startActivity(LoginWithAccountActivity.getClearTaskIntent(context))
    }
}
