/*
 * Lets page code store and read string values in shared preference files, one file per appId. Both
 * actions parse the arguments into a SharePreferenceHandle. They answer error() if the result is
 * null or fails isLegal. Otherwise they use the file named by getSpName. putData writes value
 * under key. getData reads that key and sends back the same handle with its value filled in.
 */
package com.selnotro.atwork.cordova.plugin

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.api.sdk.util.NetGsonHelper
import com.selnotro.atwork.cordova.plugin.model.SharePreferenceHandle
import com.selnotro.atwork.infrastructure.utils.PreferencesUtils
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

class SharePreferencePlugin : CordovaPlugin() {

    /**
     * Only putData and getData are handled; any other action returns false.
     */
    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        when(action) {
            ACTION_PUT_DATA -> {
                putData(rawArgs, callbackContext)
                return true
            }
            ACTION_GET_DATA -> {
                getData(rawArgs, callbackContext)
                return true
            }
        }

        return false
    }

    private fun putData(args: String, callbackContext: CallbackContext) {
        val handleInfo = NetGsonHelper.fromCordovaJson(args, SharePreferenceHandle::class.java) ?: let {
            callbackContext.error()
            return
        }

        if(!handleInfo.isLegal()) {
            callbackContext.error()
            return
        }

        // Put calls success after storing, so a successful write answers the
        // callback.
        PreferencesUtils.putString(AtworkApplicationLike.baseApplication, getSpName(handleInfo), handleInfo.key, handleInfo.value)
        callbackContext.success()
    }

    /**
     * The prefix keeps apps in separate files: appId "abc" maps to "cordova_app_abc".
     */
    private fun getSpName(handleInfo: SharePreferenceHandle): String {
        return LEGAL_PREFIX + handleInfo.appId
    }

    private fun getData(args: String, callbackContext: CallbackContext) {
        val handleInfo = NetGsonHelper.fromCordovaJson(args, SharePreferenceHandle::class.java) ?: let {
            callbackContext.error()
            return
        }

        if(!handleInfo.isLegal()) {
            callbackContext.error()
            return
        }

        // A missing key reads as the empty string, which is what the page then receives as value.
        val value = PreferencesUtils.getString(AtworkApplicationLike.baseApplication, getSpName(handleInfo), handleInfo.key, "")
        // The parsed handle is reused as the reply, so appId and key are echoed back unchanged
        // next to the value read.
        handleInfo.value = value

        callbackContext.success(handleInfo)
    }




}
