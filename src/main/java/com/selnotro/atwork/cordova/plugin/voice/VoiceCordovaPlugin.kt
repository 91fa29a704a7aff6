/*
 * Picks one speech back end when Cordova sets the plugin up, routes the page's two recognition
 * actions to it through IVoiceCordovaPlugin, and releases that back end's service when the plugin
 * is destroyed. Cordova runs pluginInitialize before any execute, which is what lets execute read
 * the field it sets.
 */
package com.selnotro.atwork.cordova.plugin.voice

import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk
import org.apache.cordova.CallbackContext
import org.apache.cordova.CordovaPlugin

/**
 * The light app's speech recognition ("Voice" in config.xml): hands the page's calls to the voice
 * plugin of the speech service the configuration names (VoiceConfig.sdk). With no service named
 * the actions are not handled, and Cordova reports them as unknown.
 */
class VoiceCordovaPlugin : CordovaPlugin() {

    /**
     * Stays null for a sdk value not listed in pluginInitialize; its runtime class later tells
     * onDestroy which release to call.
     */
    private var voicePlugin: IVoiceCordovaPlugin? = null

    override fun pluginInitialize() {
        // Aliyun and Microsoft get a static init before their plugin is made; Xunfei's plugin is
        // made without one.
        when (AtworkConfig.VOICE_CONFIG.sdk) {
            VoiceTypeSdk.ALIYUN -> {
                VoiceAliyunCordovaPlugin.init()
                voicePlugin = VoiceAliyunCordovaPlugin()
            }
            VoiceTypeSdk.MICROSOFT -> {
                VoiceMicrosoftCordovaPlugin.init()
                voicePlugin = VoiceMicrosoftCordovaPlugin()
            }
            VoiceTypeSdk.XUNFEI -> voicePlugin = VoiceXunfeiCordovaPlugin()
            else -> voicePlugin = null
        }
    }

    override fun execute(action: String, rawArgs: String, callbackContext: CallbackContext): Boolean {
        val plugin = voicePlugin ?: return false
        // Any other action name also answers false, so Cordova reports it as unknown.
        when (action) {
            ACTION_START_TALKING_RECOGNIZE -> {
                // The chosen plugin answers the page through callbackContext itself; returning
                // true only tells Cordova the action was taken.
                plugin.startTalkingRecognize(cordova, callbackContext)
                return true
            }
            ACTION_CANCEL_TALKING_RECOGNIZE -> {
                plugin.cancelTalkingRecognize(cordova, callbackContext)
                return true
            }
        }
        return false
    }

    override fun onDestroy() {
        // The release is chosen by the class of the plugin picked at start, so nothing is released
        // when none was picked.
        when (voicePlugin) {
            is VoiceAliyunCordovaPlugin -> VoiceAliyunCordovaPlugin.release()
            is VoiceMicrosoftCordovaPlugin -> VoiceMicrosoftCordovaPlugin.release()
            is VoiceXunfeiCordovaPlugin -> VoiceXunfeiCordovaPlugin.release()
        }
    }

    companion object {
        const val ACTION_START_TALKING_RECOGNIZE = "startTalkingRecognize"
        const val ACTION_CANCEL_TALKING_RECOGNIZE = "cancelTalkingRecognize"
    }
}
