package com.selnotro.atwork.modules.robot.fragment

import android.view.View

import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.support.AtworkConfig
import com.selnotro.atwork.infrastructure.support.VoiceTypeSdk

/**
 * Starts listening when the audio icon is tapped, swapping the static icon for the animated one
 * before recognition begins.
 */
internal class RobotFragmentRegisterListener1 internal constructor(val fragment: RobotFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.tipShow(BaseApplicationLike.baseApplication.getString(R.string.robot_listening), false)
        fragment.lvRobotOrder.visibility = View.GONE
        fragment.gifDrawable.start()
        fragment.gifRobotAudio.visibility = View.VISIBLE
        fragment.ivRobotAudio.visibility = View.GONE
        // Microsoft shares the Aliyun path. Any other recognizer type starts nothing, which leaves
        // the listening prompt and animation showing.
        when (AtworkConfig.VOICE_CONFIG.sdk) {
            VoiceTypeSdk.MICROSOFT, VoiceTypeSdk.ALIYUN -> fragment.startTalkingRecognizeAliyun(
                RobotFragmentRegisterListener1Callback1(
                    this
                )
            )
            VoiceTypeSdk.XUNFEI -> fragment.startTalkingRecognizeXunfei(RobotFragmentRegisterListener1Callback2(this))
            else -> {
            }
        }
    }
}
