/*
 * Connects speech-recognition events to a VoiceListener.VoiceCallBack: results go through the
 * fragment's onTalking, and errors are wrapped in an AliyunErrorRunnable given to runOnMainThread,
 * which calls callback.onFail.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener

class AliyunRecognizeListener(val fragment: RobotFragment, val callback: VoiceListener.VoiceCallBack): V2TRecognizeListener {

    override fun onRecognizeResult(results: String, isLast: Boolean) {
        fragment.onTalking(callback, results, isLast)
    }

    override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
        AtworkApplicationLike.runOnMainThread(
            AliyunErrorRunnable(this, errorMsg, errorCode)
        )
    }

    /**
     * Begin and end events are ignored, so only results and errors reach the callback.
     */
    override fun onBeginOfRecognizing() {}

    override fun onEndOfRecognizing() {}

}
