/*
 * Cordova plugin with one action that parses access credentials from JSON and runs a domain
 * authorisation flow. It answers the JavaScript callback with a code and a message. The
 * companion's static handler can be called with any activity; execute only forwards the config
 * action to it.
 */
package com.selnotro.atwork.cordova.plugin.dev

import android.app.Activity

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.ContactPlugin
import com.selnotro.atwork.cordova.plugin.dev.model.DevInitRequest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.extension.getCoroutineScope
import com.selnotro.atwork.modules.auth.DomainAuthManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach

import org.apache.cordova.CallbackContext

class DevCordovaPlugin: ContactPlugin() {

    val ACTION_CONFIG = "config"

    companion object {

        @JvmStatic
        fun handleDevInit(activity: Activity, rawArgs: String, callbackContext: CallbackContext) {
            val request = NetGsonHelper.fromCordovaJson(rawArgs, DevInitRequest::class.java)

            // 非法参数
            if (null == request) {
                // Code -1 marks unparseable arguments. Further down, -3 marks a false auth result
                // and 0 marks success.
                callbackContext.error(CordovaBasicResponse(-1, "参数有误"))
                return
            }

            // flowOn moves only the upstream auth work to IO, so catch and onEach run in the
            // context of the activity's coroutine scope.
            DomainAuthManager.doDomainAuth(activity, request.accessKey, request.accessSecret).flowOn(Dispatchers.IO)
                .catch {
                    LogUtil.e("domainAuth ${it.localizedMessage}")
                    callbackContext.error(it.localizedMessage ?: it.toString())
                }.onEach {
                    LogUtil.e("domainAuth 结果最终匹配: $it")

                    if (it) {
                        callbackContext.success(CordovaBasicResponse(0, "授权成功"))

                    } else {
                        callbackContext.error(CordovaBasicResponse(-3, "完整性校验不通过"))

                    }
                }.launchIn(activity.getCoroutineScope())
        }
    }
    /**
     * Any action other than config returns false, so Cordova treats it as unhandled.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        if (action == ACTION_CONFIG) {
            handleDevInit(cordova.activity, rawArgs, callbackContext)

        } else {
            return false

        }

        return true
    }
}
