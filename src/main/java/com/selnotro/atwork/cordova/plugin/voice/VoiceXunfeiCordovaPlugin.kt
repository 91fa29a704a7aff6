/*
 * Starts speech recognition for a Cordova call after the microphone permission is granted, using
 * the shared V2TManager.instance with the activity as context. Each result string from the engine
 * is wrapped unchanged, with code 0, into an OK result that keeps the callback open. Errors and a
 * nonzero start code close the callback with an error, without a toast or a thread switch.
 * cancelTalkingRecognize stops the session, and the companion's release frees the manager.
 */
package com.selnotro.atwork.cordova.plugin.voice

import android.Manifest
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.w6s_voice_to_text.V2TManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceXunfeiCordovaPlugin: IVoiceCordovaPlugin {


    override fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        val activity = cordova.activity

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            activity, arrayOf(
                Manifest.permission.RECORD_AUDIO
            ), object : PermissionsResultAction() {
                override fun onGranted() {
                    doStartTalkingRecognize(cordova, callbackContext)
                }

                // A denial shows only the settings alert, so the JavaScript callback is never
                // answered.
                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(activity, permission)
                }
            })
    }

    private fun doStartTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // A nonzero return code means the session did not start and is reported as an error.
        val startCode = V2TManager.instance.startRecognizing(cordova.activity, hashMapOf(), object: V2TRecognizeListener {
            // Unlike a parsed payload, result is forwarded as is and is sent on whichever thread
            // the engine calls back on.
            override fun onRecognizeResult(result: String, isLast: Boolean) {
                val recognizeResult = TalkingRecognizeResult(isLast)
                recognizeResult.code = 0
                recognizeResult.message = result
                val jsonMessage = JSONObject(JsonUtil.toJson(recognizeResult))
                val pluginResult = PluginResult(PluginResult.Status.OK, jsonMessage)
                // Keeping the callback open lets every later result, up to the one with isLast,
                // reach the same JavaScript callback.
                pluginResult.keepCallback = true
                callbackContext.sendPluginResult(pluginResult)
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                // A null errorCode sends error(null), so JavaScript receives no code and no
                // message.
                callbackContext.error(if (errorCode != null) CordovaBasicResponse(errorCode, errorMsg) else null)
            }

            override fun onBeginOfRecognizing() {

            }

            override fun onEndOfRecognizing() {

            }
        })
        if (startCode != 0) {
            // The message is null, so only the start code reaches JavaScript.
            callbackContext.error(CordovaBasicResponse(startCode, null))
        }
    }

    /**
     * Only the engine is stopped; no result or error is sent to this callbackContext.
     */
    override fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        V2TManager.instance.stopRecognizing()
    }

    companion object {
        fun release() {
            V2TManager.instance.release()
        }
    }
}
