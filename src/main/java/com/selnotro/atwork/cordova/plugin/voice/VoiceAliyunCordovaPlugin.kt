/*
 * Bridges a Cordova page to V2TManager speech-to-text. startTalkingRecognize first asks for
 * RECORD_AUDIO, and on grant doStartTalkingRecognize starts recognition with an empty parameter
 * map and a listener. The listener forwards each raw result string to onTalking, which pulls
 * payload.result out of the JSON and sends it on the main thread. Because the callback is kept
 * open, one JS callback receives every partial result, while errors end it through
 * callbackContext.error. The companion init and release wrap the shared V2TManager instance's
 * setup and teardown.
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

import kotlin.jvm.JvmStatic

import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaInterface
import org.apache.cordova.PluginResult
import org.json.JSONObject

class VoiceAliyunCordovaPlugin: IVoiceCordovaPlugin {

    companion object {

        @JvmStatic
        fun init() {
            V2TManager.instance.init(AtworkApplicationLike.baseApplication)
        }

        @JvmStatic
        fun release() {
            V2TManager.instance.release();
        }

    }

    /**
     * Recognition starts only from onGranted; a denial shows the settings alert and sends nothing
     * to callbackContext.
     */
    override fun startTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {

        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(
            cordova.getActivity(),
            arrayOf(Manifest.permission.RECORD_AUDIO),
            object: PermissionsResultAction() {
                override fun onGranted() {
                    doStartTalkingRecognize(callbackContext)
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(
                        cordova.getActivity(),
                        permission
                    )
                }

            });

    }

    private fun doStartTalkingRecognize(callbackContext: CallbackContext) {
        val instance = V2TManager.instance;
        val baseApplication = BaseApplicationLike.baseApplication;
        // Zero leaves results to arrive through the listener; any nonzero return is reported at
        // once as an error carrying that code.
        val code = instance.startRecognizing(
            baseApplication,
            HashMap<String, String>(),
            object : V2TRecognizeListener {
                // Begin and end events send nothing; the page learns which result is the final one
                // from isLast.
                override fun onBeginOfRecognizing() {
                }

                override fun onEndOfRecognizing() {

                }

                override fun onRecognizeResult(results: String, isLast: Boolean) {
                    onTalking(callbackContext, results, isLast)
                }

                override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                    // The toast appears only when CommonUtil.isFastTrigger(1000) returns false,
                    // while the error callback is sent every time.
                    AtworkApplicationLike.runOnMainThread {
                        if (!CommonUtil.isFastTrigger(1000)) {
                            AtworkToast.showToast(AtworkApplicationLike.getResourceString(R.string.network_not_avaluable) + " code: " + errorCode)
                        }

                        // With a null errorCode, res is null and error receives null instead of a
                        // response object.
                        val res: CordovaBasicResponse? =
                            errorCode?.let {
                                CordovaBasicResponse(it, errorMsg);
                            };

                        callbackContext.error(res);
                    }
                }


            });
        if (code != 0) {
            callbackContext.error(CordovaBasicResponse(code, "start failed"))
        }
    }

    override fun cancelTalkingRecognize(cordova: CordovaInterface, callbackContext: CallbackContext) {
        // Stops the shared V2TManager only; cordova and callbackContext are not used here.
        V2TManager.instance.stopRecognizing();
    }


    /**
     * A null or empty message, or JSON without a payload key, returns early and sends no callback.
     */
    fun onTalking(callbackContext: CallbackContext? , message: String? , isLast: Boolean) {

        if(StringUtils.isEmpty(message)) {
            return;
        }

        // Expects input such as {"payload":{"result":"hello"}}, which yields the string hello;
        // text that is not JSON makes the JSONObject constructor throw JSONException.
        val jsonObject = JSONObject(message)

        if(!jsonObject.has("payload")) {
            return;
        }

        val string = jsonObject.getJSONObject("payload").getString("result");
        AtworkApplicationLike.runOnMainThread {
            // Code 0 marks success; the response goes through JsonUtil and then back into a
            // JSONObject, so PluginResult carries an object rather than a string.
            val response = TalkingRecognizeResult(isLast);
            response.code = 0;
            response.message = string;
            // keep the callback open so that further partial results can be delivered
            val responseJson = JSONObject(JsonUtil.toJson(response));
            val pluginResult = PluginResult(PluginResult.Status.OK, responseJson);

            pluginResult.setKeepCallback(true)
            callbackContext?.sendPluginResult(pluginResult);
        }
    }
}
