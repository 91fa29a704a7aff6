package com.selnotro.atwork.modules.login.util

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Base64
import android.widget.ImageView
import com.selnotro.atwork.api.sdk.UrlConstantManager
import com.selnotro.atwork.api.sdk.net.HttpURLConnectionComponent
import com.selnotro.atwork.api.sdk.util.NetWorkHttpResultHelper
import com.selnotro.atwork.infrastructure.shared.LoginUserInfo
import com.selnotro.atwork.modules.login.activity.LoginWithAccountActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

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

    /**
     * Asks the server for a new picture secure code (the code it wants with the password after
     * wrong attempts) and shows it in the view.
     */
    @JvmStatic
    fun getSecureCodeRemote(imageView: ImageView) {
        val context = imageView.context
        val url = String.format(UrlConstantManager.getInstance().userAuthSecureCodeUrl, LoginUserInfo.getInstance().getLoginUserId(context), LoginUserInfo.getInstance().getLoginUserAccessToken(context))
        GlobalScope.launch(Dispatchers.IO) {
            val httpResult = HttpURLConnectionComponent.getInstance().getHttp(url)
            if (!httpResult.isNetSuccess || 0 != NetWorkHttpResultHelper.getResultStatus(httpResult.result)) {
                return@launch
            }
            val image = NetWorkHttpResultHelper.getResultText(httpResult.result)?.let { JSONObject(it).optString("image") } ?: return@launch
            val bytes = Base64.decode(image, Base64.DEFAULT)
            val bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.size) ?: return@launch
            withContext(Dispatchers.Main) {
                imageView.setImageBitmap(bitmap)
            }
        }
    }
}
