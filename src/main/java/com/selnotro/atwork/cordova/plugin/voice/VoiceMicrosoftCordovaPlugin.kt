/*
 * Bridges a Cordova call to speech recognition through the shared V2TManager.instance.
 * startTalkingRecognize first asks for the microphone permission and starts a session only once it
 * is granted. Each JSON result from the listener is reduced to its payload text and sent on the
 * main thread as an OK result that keeps the callback open, so one JavaScript callback receives
 * many results. Errors show a throttled toast and then close the callback with an error. init must
 * run before recognition starts, and release frees the manager; cancelTalkingRecognize stops the
 * current session.
 */
package com.selnotro.atwork.cordova.plugin.voice

import android.Manifest
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.cordova.plugin.model.CordovaBasicResponse
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.JsonUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.w6s_voice_to_text.V2TManager
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceMicrosoftCordovaPlugin: IVoiceCordovaPlugin {


    override fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        val activity = cordova.activity

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            activity, arrayOf(
                Manifest.permission.RECORD_AUDIO
            ), object : PermissionsResultAction() {
                override fun onGranted() {
                    doStartTalkingRecognize(callbackContext)
                }

                // When permission is denied, the callback receives neither a result nor an error;
                // only the settings alert appears.
                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(activity, permission)
                }
            })
    }

    private fun doStartTalkingRecognize(callbackContext: CallbackContext) {
        // The application context and an empty options map are passed. The returned code is
        // checked only after the listener has been handed over.
        val code = V2TManager.instance.startRecognizing(BaseApplicationLike.baseApplication, hashMapOf(), object: V2TRecognizeListener {
            override fun onRecognizeResult(results: String, isLast: Boolean) {
                onTalking(callbackContext, results, isLast)
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                AtworkApplicationLike.runOnMainThread {

                    // avoid stacking toasts when errors arrive in quick succession
                    if (!CommonUtil.isFastTrigger(1000)) {
                        AtworkToast.showToast(AtworkApplicationLike.getResourceString(R.string.network_not_avaluable) + " code: $errorCode")
                    }

                    // A null errorCode sends error(null), so the JavaScript side gets no code or
                    // message.
                    callbackContext.error(if (errorCode != null) CordovaBasicResponse(errorCode, errorMsg) else null)
                }
            }

            override fun onBeginOfRecognizing() {

            }

            override fun onEndOfRecognizing() {

            }
        })


        // A nonzero start code fails the callback at once with a fixed message.
        if(code != 0) {
            callbackContext.error(CordovaBasicResponse(code, "start failed"))
        }
    }

    /**
     * Only the engine is stopped; no result or error is sent to this callbackContext.
     */
    override fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        V2TManager.instance.stopRecognizing()
    }

    /**
     * Takes a JSON string such as {"payload":{"result":"hello"}} and forwards "hello" with code 0
     * and the given isLast. Empty strings and objects without payload are dropped silently.
     * Malformed JSON, or a payload without result, throws JSONException on the listener's thread.
     */
    internal fun onTalking(callbackContext: CallbackContext, message: String, isLast: Boolean) {
        if (StringUtils.isEmpty(message)) {
            return
        }
        // recognized text is carried in payload.result
        val msgObj = JSONObject(message)
        if(msgObj.has("payload")) {
            val result = msgObj.getJSONObject("payload").getString("result")

            AtworkApplicationLike.runOnMainThread {
                val recognizeResult = TalkingRecognizeResult(isLast)
                recognizeResult.code = 0
                recognizeResult.message = result
                val jsonMessage = JSONObject(JsonUtil.toJson(recognizeResult))
                val pluginResult = PluginResult(PluginResult.Status.OK, jsonMessage)
                // Keeping the callback lets later partial results and the final one reach the same
                // JavaScript callback.
                pluginResult.keepCallback = true
                callbackContext.sendPluginResult(pluginResult)
            }
        }
    }

    companion object {
        @JvmStatic
        fun init() {
            V2TManager.instance.init(AtworkApplicationLike.baseApplication)
        }

        @JvmStatic
        fun release() {
            V2TManager.instance.release()
        }
    }
}
