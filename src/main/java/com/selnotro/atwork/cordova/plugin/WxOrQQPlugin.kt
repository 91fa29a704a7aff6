/*
 * A companion object holds a callback context and appId shared by every subclass; release clears
 * both together.
 */
package com.selnotro.atwork.cordova.plugin

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

abstract class WxOrQQPlugin: CordovaPlugin() {

    companion object {
        var currentCallbackContext: CallbackContext? = null
        var appId: String? = null

        fun release() {
            this.currentCallbackContext = null
            this.appId = null
        }
    }
}
