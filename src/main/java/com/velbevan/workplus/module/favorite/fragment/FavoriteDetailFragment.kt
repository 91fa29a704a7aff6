/*
 * Shows the details of one saved favorite in its own screen. onViewCreated reads a Favorite from
 * the fragment arguments and parses its data JSON. It shows only the view that matches the
 * favorite's type (image, video, voice, text, or an annotated-image view added to the carrier
 * frame), then fills in the source, date and tag icon. The click handlers rebuild a chat message
 * from the same JSON fields (media_id, is_gif, size, content). For an image or video they open
 * ImageSwitchInChatActivity; for a voice note they play it through AudioRecord. The shared
 * voiceChatMessage and its playing flag link the voice click, playAudio and the animation
 * callbacks.
 */
package com.velbevan.workplus.module.favorite.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.velbevan.workplus.module.favorite.component.detail.FavoriteAnnoImageDetailView
import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.manager.DomainSettingsManager
import com.selnotro.atwork.infrastructure.model.Session
import com.selnotro.atwork.infrastructure.model.SessionType
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType
import com.selnotro.atwork.infrastructure.newmessage.post.chat.ImageChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.MicroVideoChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.VoiceChatMessage
import com.selnotro.atwork.infrastructure.newmessage.post.chat.anno.AnnoImageChatMessage
import com.selnotro.atwork.infrastructure.utils.ListUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.encryption.Base64Util
import com.selnotro.atwork.manager.FavoriteManager
import com.selnotro.atwork.modules.chat.inter.PlayAudioListener
import com.selnotro.atwork.modules.chat.inter.VoicePlayingListener
import com.selnotro.atwork.modules.chat.model.PlayAudioInChatDetailViewParams
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.chat.util.AutoLinkHelper
import com.selnotro.atwork.modules.image.activity.ImageSwitchInChatActivity
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.support.BackHandledFragment
import com.selnotro.atwork.utils.ImageCacheHelper
import com.selnotro.atwork.utils.TimeViewUtil
import com.selnotro.watermark.core.WaterMarkUtil
import com.w6s.FavoriteType
import com.w6s.model.favorite.Favorite

import java.io.File
import java.text.SimpleDateFormat

import org.json.JSONObject

/**
 * Implements PlayAudioListener through playAudio. It passes itself to AudioRecord as the
 * VoicePlayingListener, so playback can call playingAnimation and stopPlayingAnimation here.
 */
class FavoriteDetailFragment: BackHandledFragment(), PlayAudioListener, VoicePlayingListener {

    /**
     * Set in onViewCreated from the arguments and null before then. Every display method and click
     * handler parses its data field as a JSON object.
     */
    var favorite: Favorite? = null

    var backBtn: ImageView? = null

    var title: TextView? = null

    var favoriteText: TextView? = null

    var favoriteVoice: View? = null

    var favoriteImage: ImageView? = null

    var favoriteVideo: View? = null

    var favoriteVideoThumb: ImageView? = null

    var favoriteSource: TextView? = null

    var favoriteDate: TextView? = null

    var favoriteTag: ImageView? = null

    var flCarrier: FrameLayout? = null

    var voiceTime: TextView? = null

    var voicePlaying: ImageView? = null

    var watermarkView: View? = null

    /**
     * One message object reused across taps. Each voice click refills its delivery id and media
     * id, and its playing flag decides whether the next playAudio call starts or stops playback.
     */
    var voiceChatMessage = VoiceChatMessage()

    /**
     * Kept from onAttach so that onBackPressed can finish the host activity.
     */
    private var attachedActivity: Activity? = null

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        attachedActivity = activity
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_favorite_detail, container, false)
    }

    /**
     * The back button and title are looked up inside the title bar container. Voice time and the
     * playing icon are looked up inside the voice view, so both stay null if that view is absent.
     * Every later use goes through ?. and skips any view that was not found.
     */
    override fun findViews(view: View?) {

        view?.findViewById<View>(R.id.favorite_detail_titlebar)?.apply {
            backBtn = findViewById(R.id.title_bar_common_back)
            title = findViewById<TextView>(R.id.title_bar_common_title)?.apply { setText(R.string.detail) }
        }

        favoriteText = view?.findViewById(R.id.favorite_detail_text)
        favoriteVoice = view?.findViewById(R.id.favorite_detail_voice)
        favoriteImage = view?.findViewById(R.id.favorite_detail_image)
        favoriteVideo = view?.findViewById(R.id.favorite_detail_video)
        favoriteVideoThumb = view?.findViewById(R.id.favorite_video_thumbnail)

        favoriteSource = view?.findViewById(R.id.favorite_srouce)
        favoriteDate = view?.findViewById(R.id.favorite_date)
        favoriteTag = view?.findViewById(R.id.favorite_tag_icon)


        voiceTime = favoriteVoice?.findViewById(R.id.favorite_voice_time)
        voicePlaying = favoriteVoice?.findViewById(R.id.favorite_voice_playing)
        watermarkView = view?.findViewById(R.id.watermark_bg)

        flCarrier = view?.findViewById(R.id.fl_carrier)

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast is not nullable, so the arguments must hold a Favorite under
        // "ARGUMENT_FAVORITE".
        favorite = arguments?.get("ARGUMENT_FAVORITE") as Favorite
        // The watermark is drawn in black with an alpha of 30 out of 255 over a white color.
        WaterMarkUtil.setLoginUserWatermark(activity, watermarkView, Color.WHITE, ColorUtils.setAlphaComponent(ContextCompat.getColor(activity!!, R.color.black), 30), "")
        // The watermark is hidden only when the domain setting returns exactly "none"; any other
        // value shows it.
        watermarkView?.visibility = if (DomainSettingsManager.getInstance().handleFavoriteWaterFeater().equals("none")) View.GONE else View.VISIBLE
        showFavoriteByType()
        registenerListener()
    }

    private fun registenerListener() {
        backBtn?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                onBackPressed()
            }
        })

        favoriteImage?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // The static list is cleared so that the viewer gets just this one message, and
                // "image_count" 0 points at that single entry.
                ImageSwitchInChatActivity.sImageChatMessageList.clear()
                val favoriteData = JSONObject(favorite?.data)
                val mediaId = "${favoriteData.optString("media_id", "")}"
                val isGif = favoriteData.optInt("is_gif", 0) == 1
                val size = favoriteData.optLong("size", 0)
                val msg = ImageChatMessage()
                msg.mBodyType = BodyType.Image
                // Falls back to sourceId when messageId is null. A messageId equal to the literal
                // text "[]" also falls back to sourceId.
                msg.deliveryId = if(favorite?.messageId != null) favorite?.messageId else favorite?.sourceId
                if ("[]" == msg.deliveryId) {
                    msg.deliveryId = favorite?.sourceId
                }
                msg.mediaId = mediaId
                msg.isGif = isGif
                val imageInfo = ImageChatMessage.ImageInfo()
                imageInfo.size = size
                msg.info = imageInfo
                ImageSwitchInChatActivity.sImageChatMessageList.add(msg)
                val intent = Intent()
                intent.putExtra("image_count", 0)
                intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)
                // The session is built from the favorite's sourceId and is always of type User.
                val session = Session()
                session.identifier = favorite?.sourceId
                session.type = SessionType.User
                intent.putExtra("session", session)
                startActivity(intent, false)
            }
        })

        favoriteVideo?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                ImageSwitchInChatActivity.sImageChatMessageList.clear()
                val favoriteData = JSONObject(favorite?.data)
                val mediaId = "${favoriteData.optString("media_id", "")}"
                // The "content" field holds the thumbnail as Base64 text, which is decoded to
                // bytes for the message.
                val base64Content = "${favoriteData.optString("content")}"
                val thumbnail = Base64Util.decode(base64Content)
                val msg = MicroVideoChatMessage()
                msg.mediaId = mediaId
                msg.thumbnails = thumbnail
                msg.mBodyType = BodyType.Video
                msg.deliveryId = if(favorite?.messageId != null) favorite?.messageId else favorite?.sourceId
                ImageSwitchInChatActivity.sImageChatMessageList.add(msg)
                val intent = Intent()
                intent.putExtra("image_count", 0)
                intent.setClass(BaseApplicationLike.baseApplication, ImageSwitchInChatActivity::class.java)
                val session = Session()
                session.identifier = favorite?.sourceId
                session.type = SessionType.User
                intent.putExtra("session", session)
                // Only the video path sends the favoriteId under "DATA_BING_ID".
                intent.putExtra("DATA_BING_ID", favorite?.favoriteId)
                startActivity(intent, false)
            }
        })

        favoriteVoice?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val favoriteData = JSONObject(favorite?.data)
                val mediaId = "${favoriteData.optString("media_id", "")}"
                // Uses the same fallback from messageId to sourceId. Tapping again while playing
                // stops playback, because playAudio checks the playing flag.
                voiceChatMessage.deliveryId = if(favorite?.messageId != null) favorite?.messageId else favorite?.sourceId
                voiceChatMessage.mBodyType = BodyType.Voice
                voiceChatMessage.mediaId = mediaId
                voiceChatMessage.isFavPlay = true
                playAudio()
            }
        })

    }

    private fun showFavoriteByType() {
        // The JSONObject constructor throws JSONException when data is not JSON object text.
        val favoriteData = JSONObject(favorite?.data)
        val type = favorite?.type

        // Types are matched by their string value. Any type other than image, video, voice or text
        // goes to displayOther.
        when(type) {
            FavoriteType.IMAGE.StringValueOf() -> {
                displayImage(favoriteData)
            }

            FavoriteType.VIDEO.StringValueOf() -> {
                displayVideo(favoriteData)
            }

            FavoriteType.VOICE.StringValueOf() -> {
                displayVoice(favoriteData)
            }

            FavoriteType.TEXT.StringValueOf() -> {
                displayText(favoriteData)
            }

            else -> {
                displayOther(favorite)
            }
        }

        favoriteSource?.text = favorite?.source
        favoriteDate?.apply {
            // The date is formatted with the pattern that TimeUtil supplies for this context.
            val sdf = SimpleDateFormat(TimeUtil.getTimeFormat3(this@FavoriteDetailFragment.context))
            text = "${sdf.format(favorite?.date)}"
        }
        // The tag icon is shown only when the favorite has at least one tag.
        favoriteTag?.apply { visibility = if(ListUtil.isEmpty(favorite?.tags)) View.GONE else View.VISIBLE }

    }


    private fun displayImage(favoriteData:JSONObject?) {
        favoriteImage?.apply { visibility = View.VISIBLE }
        // A null favoriteData makes this template produce the text "null", not an empty string.
        val mediaId = "${favoriteData?.optString("media_id", "")}"
        val isGif = favoriteData?.optInt("is_gif", 0) == 1
        // When mediaId is empty, the cache lookup runs first and FavoriteManager is used only if
        // loading fails. Otherwise FavoriteManager loads the image directly into favoriteImage.
        if(TextUtils.isEmpty(mediaId)) {
            ImageCacheHelper.displayImageByMediaId(mediaId, favoriteImage, ImageCacheHelper.getDefaultImageOptions(false, true, true), object : ImageCacheHelper.ImageLoadedListener {
                override fun onImageLoadedComplete(loadedImage: Bitmap?) {
                    //nothing
                }

                override fun onImageLoadedFail() {
                    FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
                }

            })
        } else {
            FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", null, isGif, favoriteImage)
        }
    }

    private fun displayVideo(favoriteData: JSONObject?) {
        favoriteVideo?.apply { visibility = View.VISIBLE }
        val path = "${favoriteData?.optString("local_file_path", "")}"
        val mediaId = "${favoriteData?.optString("media_id", "")}"
        val base64Content = "${favoriteData?.optString("content")}"
        // The decoded thumbnail bytes go to FavoriteManager with isGif false, and the result is
        // shown in favoriteVideoThumb rather than in the video view.
        val thumbnail = Base64Util.decode(base64Content)
        FavoriteManager.getInstance().initFavoriteImageContent(context, favorite?.favoriteId, mediaId, "", thumbnail, false, favoriteVideoThumb)

    }

    private fun displayVoice(favoriteData: JSONObject?) {
        favoriteVoice?.apply { visibility = View.VISIBLE }
        // The duration is stored in seconds and turned into milliseconds; for example, 12 becomes
        // 12000 before formatting. A missing duration gives 0.
        voiceTime?.apply { text = "${TimeViewUtil.getShowDuration(1000 * (favoriteData?.optLong("duration") ?: 0), false)}" }
    }

    private fun displayText(favoriteData: JSONObject?) {
        favoriteText?.apply { visibility = View.VISIBLE }
        favoriteText?.apply {
            // The text content is passed through AutoLinkHelper, which builds a spannable using
            // the skin_secondary color. The !! fails if the fragment has no context.
            text = AutoLinkHelper.getInstance().getSpannableString(activity, "", null, favoriteText, "${favoriteData?.optString("content", "")}", this@FavoriteDetailFragment.context?.resources!!.getColor(R.color.skin_secondary))
    }
    }

    private fun displayOther(favorite: Favorite?) {
        // Only AnnoImageChatMessage payloads get a view. For any other unknown type the carrier
        // stays empty, and only the source, date and tag are shown.
        if(favorite?.dataMessage is AnnoImageChatMessage) {
            val favoriteDetail = FavoriteAnnoImageDetailView(mActivity)
            favoriteDetail?.apply {
                refreshUI(favorite.dataMessage as AnnoImageChatMessage)
            }
            flCarrier?.apply { addView(favoriteDetail) }
        }
    }

    /**
     * Returns true so the back press counts as handled, and finishes the whole host activity
     * instead of popping the fragment.
     */
    override fun onBackPressed(): Boolean {
        attachedActivity?.finish()
        return true
    }


    override fun playAudio() {
        // Playback is refused with a toast while a VoIP call is being handled, and the playing
        // flag is left unchanged.
        if(VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        // If the audio file for this delivery id is missing, playing is reset to false, so this
        // call starts playback instead of trying to stop it.
        var path = VoiceChatMessage.getAudioPath(activity, voiceChatMessage.deliveryId)
        val file = File(path)
        if (!file.exists()) {
            voiceChatMessage.playing = false
        }

        // A second tap while playing stops the audio and the animation, then clears the flag.
        if (voiceChatMessage.playing) {
            AudioRecord.stopPlaying()
            stopPlayingAnimation()
            voiceChatMessage.playing = false
            return
        }

        // With no context, nothing is played and the flags stay as they were.
        context?.apply {
            val playAudioInChatDetailViewParams = PlayAudioInChatDetailViewParams()
            playAudioInChatDetailViewParams.context = this
            playAudioInChatDetailViewParams.voiceChatMessage = voiceChatMessage
            playAudioInChatDetailViewParams.voicePlayingListener = this@FavoriteDetailFragment
            AudioRecord.playAudioInChatDetailView(playAudioInChatDetailViewParams)
            voiceChatMessage.play = true
            voiceChatMessage.playing = true
        }
    }


    /**
     * Posts to the UI thread, so the listener callback may come from any thread. The icon
     * background is first set to the voice animation, then cast to AnimationDrawable and started
     * only if it is not already running.
     */
    override fun playingAnimation() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                voicePlaying?.apply { setBackgroundResource(R.drawable.left_voice_animation) }
                val frameAnim = voicePlaying?.background as AnimationDrawable
                frameAnim.apply {
                    if (!isRunning) {
                        start()
                    }
                }
            }
        })
    }

    /**
     * Stops only when the current background is an AnimationDrawable, then puts back the static
     * sound icon. Calling it when no animation is set does nothing.
     */
    override fun stopPlayingAnimation() {
        activity?.runOnUiThread(object : Runnable {
            override fun run() {
                if (voicePlaying?.getBackground() is AnimationDrawable) {
                    (voicePlaying?.background as AnimationDrawable).stop()
                    voicePlaying?.apply { setBackgroundResource(R.mipmap.icon_sound_right_b) }
                }
            }
        })
    }
}
