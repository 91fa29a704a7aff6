/*
 * Shows a referenced voice message inside a favorite's detail screen and plays or stops it on tap.
 * A tap on the voice background toggles on the message's playing flag. Stopping goes straight to
 * AudioRecord and the presenter's animation, while starting first checks for an active VoIP call
 * and an unfinished media download. Playback callbacks clear the flag when the audio ends and move
 * animation changes onto the main thread. refreshUI must run before any tap, since the handler
 * reads the lateinit message.
 */
package com.velbevan.workplus.module.favorite.component.detail

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.api.sdk.upload.MediaCenterNetManager
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceMedia
import com.selnotro.atwork.modules.bing.listener.VoicePlayListener
import com.selnotro.atwork.modules.chat.component.chat.definition.IVoiceChatView
import com.selnotro.atwork.modules.chat.presenter.VoiceChatViewRefreshUIPresenter
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import kotlinx.android.synthetic.main.component_favorite_reference_voice_detail.view.*

class FavoriteReferenceVoiceDetailView(context: Context) : FavoriteReferenceDetailBasicView<VoiceChatMessage>(context), IVoiceChatView {

    init {
        presenter = VoiceChatViewRefreshUIPresenter(context, this)

        flVoiceBg.setOnClickListener {
            // The cast relies on the presenter assigned just above staying in place.
            handleVoicePlayWithReference(presenter as VoiceChatViewRefreshUIPresenter, message)
        }
    }

    private fun handleVoicePlayWithReference(refreshUIPresenter: VoiceChatViewRefreshUIPresenter, voiceChatMessage: VoiceChatMessage) {
        // The flag lives on the message object, so a second tap while audio is playing stops it
        // instead of starting another playback.
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            voiceChatMessage.playing = false
            refreshUIPresenter.stopPlayingAnimation()
        } else {
            playAudioWithReference(refreshUIPresenter, voiceChatMessage)
        }
    }

    lateinit var message: VoiceChatMessage

    override fun findViews(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.component_favorite_reference_voice_detail, this)
    }

    override fun voiceBgFlView(): FrameLayout {
        return flVoiceBg
    }

    override fun voiceView(): ImageView {
        return  ivVoice
    }

    override fun durationView(): TextView {
        return tvDuration
    }

    override fun replyView(): TextView {
        return tvReply
    }

    override fun getReferencingAuthorView(): TextView {
        return tvTitle
    }

    //播放音频
    private fun playAudioWithReference(refreshUIPresenter: VoiceChatViewRefreshUIPresenter, voiceChatMessage: VoiceChatMessage) {

        // Playback is refused with a toast while a VoIP call is being handled.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        if (MediaCenterNetManager.isDownloading(voiceChatMessage.mediaId)) {
            //正在下载的时候 点击不会播放语音
            return
        }

        // The flag is set before playAudio starts, so a quick second tap takes the stop branch.
        voiceChatMessage.playing = true

        AudioRecord.playAudio(AtworkApplicationLike.baseApplication, voiceChatMessage, object : VoicePlayListener {
            override fun start() {
                // Listener callbacks may arrive off the main thread, so animation changes are
                // posted to it.
                BaseApplicationLike.runOnMainThread { refreshUIPresenter.playingAnimation() }
            }

            override fun stop(voiceMedia: VoiceMedia) {
                // The flag is cleared before posting, so the next tap starts playback again even
                // if the animation update has not run yet.
                voiceChatMessage.playing = false
                BaseApplicationLike.runOnMainThread {
                    refreshUIPresenter.stopPlayingAnimation()
                }
            }
        })
    }

    override fun refreshUI(message: VoiceChatMessage) {
        this.message = message

        super.refreshUI(message)
    }

}
