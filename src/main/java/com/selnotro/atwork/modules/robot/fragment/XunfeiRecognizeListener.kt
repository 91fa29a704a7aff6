package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener

class XunfeiRecognizeListener(val callback: VoiceListener.VoiceCallBack): V2TRecognizeListener {

    /**
     * Every chunk goes out as an interim result, whatever isLast says; the end is reported
     * separately in onEndOfRecognizing.
     */
    override fun onRecognizeResult(results: String, isLast: Boolean) {
        callback.onResult(results)
    }

    override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
        // A missing message or code is passed on as empty and -1, so the failure is still reported.
        callback.onFail(errorMsg ?: "", errorCode ?: -1)
    }

    override fun onBeginOfRecognizing() {}

    override fun onEndOfRecognizing() {
        // Finish carries an empty string, so the text must be built from the earlier onResult
        // calls.
        callback.onFinish("")
    }
}
