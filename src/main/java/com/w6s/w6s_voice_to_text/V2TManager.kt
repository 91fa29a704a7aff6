/*
 * Shared speech-to-text facade that passes each call straight to a V2TStrategyImpl it creates
 * itself.
 */
package com.w6s.w6s_voice_to_text

import android.content.Context
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener

class V2TManager {

    companion object {
        /**
         * The JvmName on getInstance below avoids a JVM clash with the getter of this property.
         */
        val instance = V2TManager()

        /** the same instance, for the Kotlin callers that ask for it as in Java */
        @JvmName("instanceOf")
        fun getInstance(): V2TManager = instance
    }

    /**
     * A fresh V2TStrategyImpl rather than V2TStrategyImpl.instance, so its plugin cache is
     * separate.
     */
    private var strategy: V2TStrategy = V2TStrategyImpl()

    fun init(context: Context) {
        strategy.initRecognizer(context)
    }

    /**
     * 语音转文字
     */
    fun startRecognizing(
        context: Context,
        params: Map<String, String>,
        listener: V2TRecognizeListener
    ): Int {
        // Passes back the strategy's result, which is -1 from V2TStrategyImpl when no plugin
        // loads.
        return strategy.startRecognize(context, params, listener)
    }

    fun stopRecognizing() {
        strategy.stopRecognize()
    }

    fun release() {
        strategy.release()
    }

    fun decodeAudio(path: String, listener: V2TRecognizeListener) {
        strategy.recognizeFromFile(path, listener)
    }
}
