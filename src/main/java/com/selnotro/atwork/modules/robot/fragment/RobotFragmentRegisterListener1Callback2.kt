package com.selnotro.atwork.modules.robot.fragment

import android.os.Handler
import android.text.TextUtils

import com.selnotro.atwork.R
import com.selnotro.atwork.component.ProgressDialogHelper
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.modules.robot.voiceListener.VoiceListener
import com.w6s.w6s_voice_to_text.V2TManager

/**
 * Receives speech results for the Xunfei recognizer; the handling matches the Aliyun and Microsoft
 * callback line for line.
 */
class RobotFragmentRegisterListener1Callback2 internal constructor(internal val listener: RobotFragmentRegisterListener1) : VoiceListener.VoiceCallBack {
    override fun onResult(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            listener.fragment.talkingShow(resultStr)
        }
    }

    /**
     * A failed recognition resets the screen the same way an empty final result would, and also
     * stops the animation and the recognizer.
     */
    override fun onFail(errorMessage: String, errorCode: Int) {
        listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
        listener.fragment.stopGif()
        V2TManager.getInstance().stopRecognizing()
    }

    override fun onFinish(resultStr: String) {
        if (!TextUtils.isEmpty(resultStr)) {
            listener.fragment.talkingShow(resultStr)
            if (listener.fragment.isAdded) {
                val progressDialogHelper = ProgressDialogHelper(listener.fragment.context)
                progressDialogHelper.show()
                // The delayed step is only scheduled while the fragment is still attached, because
                // it needs a context for the progress dialog.
                val handler = Handler()
                val runnable =
                    Runnable {
                        listener.fragment.robotOrderAction(resultStr)
                        listener.fragment.stopGif()
                        V2TManager.getInstance().stopRecognizing()
                        progressDialogHelper.dismiss()
                    }
                // The order runs one second after the final text is shown, with the dialog
                // covering the wait; the animation and recognizer stop only then.
                handler.postDelayed(runnable, 1000)
            }
        } else {
            listener.fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_say_again), false)
        }
    }

}
