/*
 * Contract for Cordova voice plugins: start speech recognition that reports through a callback,
 * and cancel it.
 */
package com.selnotro.atwork.cordova.plugin.voice

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface

interface IVoiceCordovaPlugin {

    fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext)


    fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext);

}
