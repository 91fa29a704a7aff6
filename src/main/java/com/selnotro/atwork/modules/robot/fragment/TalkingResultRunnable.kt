/*
 * Delivers one recognition result to the callback: onFinish when it is the last result, onResult
 * otherwise.
 */
package com.selnotro.atwork.modules.robot.fragment

import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener

class TalkingResultRunnable(val isLast: Boolean, val callback: VoiceListener.VoiceCallBack, val result: String): Runnable {
    override fun run() {
        if(isLast) {
            callback.onFinish(result)
        }else {
            callback.onResult(result)
        }
    }
}
