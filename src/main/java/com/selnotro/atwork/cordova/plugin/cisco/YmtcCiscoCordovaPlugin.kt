/*
 * Cordova plugin that sends two action names to a dialing manager. Each action parses a line from
 * the JSON arguments; one opens the dial screen and the other calls the line directly.
 */
package com.selnotro.atwork.cordova.plugin.cisco

import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.cisco.model.BasicLineActionRequest
import com.selnotro.atwork.modules.ymtc.cisco.manager.YmtcCiscoManager

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class YmtcCiscoCordovaPlugin : CordovaPlugin() {

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        // Returning true means only that the action name was recognised, not that the dial
        // succeeded.
        when(action) {
            ACTION_GO_TO_DIAL -> {
                goToDial(rawArgs, callbackContext)
            }

            ACTION_CALL_LINE -> {
                callLine(rawArgs, callbackContext)
            }

            else -> return false
        }

        return true
    }

    /**
     * 前往拨号页面
     */
    private fun goToDial(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, BasicLineActionRequest::class.java)

        // A failed parse or a null line becomes an empty string, so the dial screen still opens.
        YmtcCiscoManager.goToDial(cordova.activity, request?.line.orEmpty())
    }

    /**
     * 进行拨号
     */
    private fun callLine(rawArgs: String, callbackContext: CallbackContext) {
        val request = NetGsonHelper.fromCordovaJson(rawArgs, BasicLineActionRequest::class.java)
        // A failed parse, or a line that checkLegal rejects, ends in an error callback before the
        // manager is reached.
        if (null == request || !request.checkLegal()){
            callbackContext.error()
            return
        }

        YmtcCiscoManager.callLine(request.line!!)
    }

}
