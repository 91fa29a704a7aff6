package com.selnotro.atwork.modules.robot.voiceListener

class VoiceListener {

    /**
     * Callback set for a voice request: partial results, failures with a code, and a final result.
     */
    interface VoiceCallBack {
        fun onResult(resultStr: String)
        fun onFail(errorMessage: String, errorCode: Int)
        fun onFinish(resultStr: String)
    }
}
