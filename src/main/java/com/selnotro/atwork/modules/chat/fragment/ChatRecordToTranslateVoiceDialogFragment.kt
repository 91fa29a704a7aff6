/*
 * Shows a full-width speech-to-text overlay on top of an outside record button. The host passes
 * that button's touch events to handleMotionEvent. A long press shows the dialog, or restarts
 * recognition if it is already showing. Lifting or cancelling the touch switches to a wait-to-send
 * layout with Send and Clear buttons. setData must run before the dialog is shown, because its
 * position and size drive the overlay's layout. Recognition text arrives through onTalking and is
 * written into the embedded input field. Without a chatDetailInputListener the dialog dismisses
 * itself as soon as its view is created.
 */
package com.selnotro.atwork.modules.chat.fragment

import android.Manifest
import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.IRootViewListener
import com.selnotro.atwork.component.WaveView
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.infrastructure.utils.extension.dp2px
import com.selnotro.atwork.infrastructure.utils.extension.getColorCompat
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.chat.model.EditTextContent
import com.selnotro.atwork.modules.image.component.GestureDetector
import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult
import com.selnotro.atwork.modules.voip.support.qsy.utils.VibratorUtil
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.AtworkUtil

/**
 * Implements the presenter callbacks handleCancelAction, talkingMode and onTalking, which touch
 * the dialog's view.
 */
class ChatRecordToTranslateVoiceDialogFragment : DialogFragment(), IChatRecordToTranslateVoiceUIPresenter {

    private val TAG = ChatRecordToTranslateVoiceDialogFragment::class.java.toString()

    var chatDetailInputListener: ChatDetailInputListener? = null

    /**
     * Holds the record button's x at index 0 and y at index 1, as passed to setData. It is read
     * only in resetRecordToTranslateCoreComponent, so reading it before initData has found
     * arguments throws UninitializedPropertyAccessException.
     */
    private lateinit var locationData: IntArray

    /**
     * Side length in pixels used for both the width and the height of the record container. It
     * stays 0 when the arguments lack it.
     */
    private var ivRecordHeight: Int = 0

    private val DATA_RECORD_LOGO_LOCATION = "DATA_RECORD_LOGO_LOCATION"

    private val DATA_RECORD_LOGO_SIZE = "DATA_RECORD_LOGO_SIZE"

    /**
     * Converted from 80 dp to pixels once, when the fragment is constructed. Both buttons and the
     * shrunken record container use it.
     */
    private val WAIT_TO_SEND_COMPONENT_SIZE = 80f.dp2px

    // created with the fragment, since touch events arrive from outside before the dialog is shown
    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

        // Runs only while the host keeps feeding events through handleMotionEvent. It uses the
        // activity stored by the latest call, and does nothing if none was stored.
        override fun onLongPress(motionEvent: MotionEvent) {
            LogUtil.e("handleMotionEvent  onLongPress")
            this@ChatRecordToTranslateVoiceDialogFragment.activityFromOutside?.let {
                onStartRecord(it)
            }
        }
    })

    init {
        gestureDetector.setLongPressTimeout(100)
    }

    fun handleInit() {

    }

    fun handleDestroy() {

    }

    /**
     * Reached on ACTION_UP or ACTION_CANCEL. A press released before the long press fires leaves
     * the dialog unadded, so nothing changes.
     */
    override fun handleCancelAction() {
        if (!isAdded) {
            return
        }
        waitToSendMode()
    }

    /**
     * Puts the record container back over the original button and hides the buttons before the
     * waves restart. requireView throws if the view does not exist yet.
     */
    override fun talkingMode() {
        resetRecordToTranslateCoreComponent()
        requireView().findViewById<WaveView>(R.id.waveView).start()
    }

    override fun onTalking(talkingRecognizeResult: TalkingRecognizeResult) {
        if (!isAdded) {
            return
        }
        // A replaced result overwrites the field, otherwise it is appended. For example, with
        // "Hello" in the field and a non-replaced " world", the field becomes "Hello world" and
        // the cursor moves to 11.
        val resultText = if (talkingRecognizeResult.replaced) {
            talkingRecognizeResult.message
        } else {
            val lastText = requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.text.toString()
            lastText + talkingRecognizeResult.message
        }
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setText(resultText)
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setSelection(resultText.length)
    }

    private fun doStartRecognize() {

    }

    /**
     * The first long press only shows the dialog, and recognition then starts from
     * onActivityCreated. Later long presses on the added dialog call startRecognize directly.
     * Nothing happens while a VoIP call is being handled.
     */
    private fun onStartRecord(activity: FragmentActivity) {
        var currentTime = TimeUtil.getCurrentTimeInMillis()
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }

        if (!isAdded) {
            show(activity.supportFragmentManager, "ChatRecordToTranslateVoiceDialogFragment")
        } else startRecognize()
    }

    /**
     * Overwrites the stored activity and edit text content on every event, so onLongPress and
     * initViews see the latest values. Calls from the overlay's own button pass no content, which
     * resets it to null. It always returns true so the caller's view keeps getting the rest of the
     * gesture.
     */
    fun handleMotionEvent(activity: FragmentActivity, view: View, motionEvent: MotionEvent, editTextContent: EditTextContent? = null): Boolean {
        this.activityFromOutside = activity
        this.editTextContentFromOutside = editTextContent
        // The detector sees every event, including UP, before the UP and CANCEL handling below.
        gestureDetector.onTouchEvent(motionEvent)
        when (motionEvent.action) {
            MotionEvent.ACTION_UP -> {
                handleCancelAction()
            }
            MotionEvent.ACTION_CANCEL -> {
                handleCancelAction()
            }
        }
        return true
    }

    /**
     * Keeps both fields at their defaults when no arguments are set. The !! throws if a bundle
     * exists but lacks the location array.
     */
    private fun initData() {
        arguments?.let {
            locationData = it.getIntArray(DATA_RECORD_LOGO_LOCATION)!!
            ivRecordHeight = it.getInt(DATA_RECORD_LOGO_SIZE, 0)
        }
    }

    /**
     * Storing the values in arguments lets them survive fragment recreation. Call this before
     * show, since initData reads them once the view is created.
     */
    fun setData(locationData: IntArray, ivRecordHeight: Int) {
        val bundle = Bundle()
        bundle.putIntArray(DATA_RECORD_LOGO_LOCATION, locationData)
        bundle.putInt(DATA_RECORD_LOGO_SIZE, ivRecordHeight)
        arguments = bundle
    }

    private var activityFromOutside: FragmentActivity? = null
    private var editTextContentFromOutside: EditTextContent? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null root ignores the root layout's own layout params. The window
        // settings below give full width, no padding and a transparent background.
        val rView = inflater.inflate(R.layout.fragment_dialog_chat_record_to_translate_voice, null)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light)
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            // Reassigning the same object goes through setAttributes, which is what applies the
            // width change to the window.
            attributes = attributes
            addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }
        return rView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (chatDetailInputListener == null) {
            // Allowing state loss lets the dismiss go through even if the host has already saved
            // its state.
            dismissAllowingStateLoss()
            return
        }
        initData()
        initViews()
        VibratorUtil.Vibrate(context, 100)
    }

    private lateinit var tvSend: TextView

    private lateinit var tvClear: TextView

    /**
     * The buttons must exist before resetRecordToTranslateCoreComponent, because it touches them.
     * Their RelativeLayout rules point at flRecordToTranslateVoiceMessage, so that view must be a
     * sibling inside rlContentTop.
     */
    private fun initViews() {
        tvSend = buildTvSend()
        tvClear = buildTvClear()
        requireView().findViewById<RelativeLayout>(R.id.rlContentTop).addView(tvClear)
        requireView().findViewById<RelativeLayout>(R.id.rlContentTop).addView(tvSend)
        // Sizes the function area to the saved keyboard height, so the overlay covers the space
        // the keyboard filled.
        ViewUtil.setHeight(requireView().findViewById<FrameLayout>(R.id.flFunctionArea), CommonShareInfo.getKeyBoardHeight(context))
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).justShowInputEditText()
        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.apply {
            hint = "请说话..."
        }

        // Restores the text and selection captured from the outside input field when the touch
        // began.
        editTextContentFromOutside?.let {
            requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setText(it.text)
            requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).emojiIconEditText.setSelection(it.selectionStart, it.selectionEnd)
        }

        resetRecordToTranslateCoreComponent()
        // The wave centre needs the container's laid-out x, y and size, which exist only after
        // layout, so it is set at pre-draw.
        requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).doOnPreDraw {
            LogUtil.e("ivRecordToSendVoiceMessage x y  : ${requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).let { v -> v.x }}   ${requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).let { v -> v.y }} ")
            initWaveView()
        }
    }

    /**
     * Only hosts implementing IRootViewListener get repositioned, otherwise just the buttons are
     * hidden. Example: with rootHeight 2000, y 1800 and ivRecordHeight 120, the bottom margin is
     * 80, so the container's bottom sits where the original button's bottom was.
     */
    private fun resetRecordToTranslateCoreComponent() {
        tvSend.visibility = View.GONE
        tvClear.visibility = View.GONE
        if (activity is IRootViewListener) {
            val x = locationData[0]
            val y = locationData[1].toFloat()

            val currentOffsetFromBottom = (activity as IRootViewListener).rootHeight - y - ivRecordHeight
            ViewUtil.setBottomMargin(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage), currentOffsetFromBottom.toInt())
            ViewUtil.setSize(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage), ivRecordHeight, ivRecordHeight)
        }
    }
    
    /**
     * Runs after onViewCreated, so the views and the locationData read by initData exist when the
     * touch listener is bound and the first recognition starts.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerListener()
        startRecognize()
    }

    /**
     * Once shown, the overlay covers the original button, so touches land on this ImageView.
     * Forwarding them keeps releases and new long presses working. It returns false when no
     * activity has been stored.
     */
    private fun registerListener() {
        requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).setOnTouchListener { v, event ->
            LogUtil.e("ivRecordToTranslateVoiceMessage event " + event)
            activityFromOutside?.let {
                handleMotionEvent(it, requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage), event)
            } ?: false
        }
    }

    /**
     * Either value alone is enough to report the data as ready.
     */
    fun isDataReady(): Boolean {
        return ::locationData.isInitialized || ivRecordHeight > 0
    }

    /**
     * The centre is the container's position plus half its size, in parent coordinates. For
     * example, x 300 and width 120 give 360. The initial radius is half the image width, so waves
     * start at the image's edge.
     */
    internal fun initWaveView() {
        val waveView = requireView().findViewById<WaveView>(R.id.waveView)
        // 具体数值设定都要相对RecordLogo定下来，不用干预不同位置，另外考虑RecordLogo大小不一样的情况
        waveView.setDrawCircleX(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).x + requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).width / 2)//居中显示
        waveView.setDrawCircleY(requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).y + requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).height / 2)//波动点Y轴位置
        waveView.setMaxRadius(DensityUtil.dip2px(120F))  //最大波纹半径
        waveView.setInitialRadius(requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).width / 2) //初始波纹半径
        waveView.setColor(Color.parseColor("#30D8BE"))  //波纹颜色
        waveView.setAlpha(100)  //波纹透明度
        waveView.setSpeed(1000) //波纹扩展速度
    }

    private fun stillMode() {
        val waveView = requireView().findViewById<WaveView>(R.id.waveView)
        waveView?.stop()
    }

    /**
     * Shrinks the container to the wait-to-send size and raises its bottom margin by half the size
     * difference, so its vertical centre stays put. For example, a 300 px container with a 200 px
     * size adds 50. height still reports the old laid-out size, because the new params apply only
     * on the next layout. The integer division drops any odd pixel.
     */
    private fun waitToSendMode() {
        requireView().findViewById<WaveView>(R.id.waveView)?.stop()

        requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).apply {
            (layoutParams as RelativeLayout.LayoutParams).apply rlp@ {
                this@rlp.width = WAIT_TO_SEND_COMPONENT_SIZE
                this@rlp.height = WAIT_TO_SEND_COMPONENT_SIZE
                this@rlp.bottomMargin = (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0
                this@rlp.bottomMargin += (requireView().findViewById<FrameLayout>(R.id.flRecordToTranslateVoiceMessage).height - WAIT_TO_SEND_COMPONENT_SIZE) / 2
                // Reassigning layoutParams requests a new layout, so the new size and margin take
                // effect.
                layoutParams = this@rlp
            }
        }

        tvSend.visibility = View.VISIBLE
        tvClear.visibility = View.VISIBLE
    }

    /**
     * Sits 30 dp to the right of the record container, with top and bottom aligned so it is
     * vertically centred on it. mutate keeps the tint from changing other users of the same
     * drawable, and only a GradientDrawable gets tinted. It stays hidden until wait-to-send.
     */
    private fun buildTvSend(): TextView {
        return TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(WAIT_TO_SEND_COMPONENT_SIZE, WAIT_TO_SEND_COMPONENT_SIZE).apply rlp@ {
                addRule(RelativeLayout.RIGHT_OF, R.id.flRecordToTranslateVoiceMessage)
                addRule(RelativeLayout.ALIGN_TOP, R.id.flRecordToTranslateVoiceMessage)
                addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flRecordToTranslateVoiceMessage)
                leftMargin = 30f.dp2px
            }
            gravity = Gravity.CENTER
            background = ContextCompat.getDrawable(context, R.drawable.round_chat_voice_record_to_translate_slide_bg)?.mutate()?.apply {
                (this as? GradientDrawable)?.setColor(Color.parseColor("#EDF1F2"))
            }
            textSize = 16F
            setTextColor(context.getColorCompat(R.color.skin_secondary))
            setText(R.string.send_action)
            visibility  = View.GONE
        }
    }
    
    /**
     * Mirrors the Send button on the left side of the record container, with the same size,
     * background and hidden starting state.
     */
    private fun buildTvClear(): TextView {
        return TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(WAIT_TO_SEND_COMPONENT_SIZE, WAIT_TO_SEND_COMPONENT_SIZE).apply rlp@ {
                addRule(RelativeLayout.LEFT_OF, R.id.flRecordToTranslateVoiceMessage)
                addRule(RelativeLayout.ALIGN_TOP, R.id.flRecordToTranslateVoiceMessage)
                addRule(RelativeLayout.ALIGN_BOTTOM, R.id.flRecordToTranslateVoiceMessage)
                rightMargin = 30f.dp2px
            }
            gravity = Gravity.CENTER
            background = ContextCompat.getDrawable(context, R.drawable.round_chat_voice_record_to_translate_slide_bg)?.mutate()?.apply {
                (this as? GradientDrawable)?.setColor(Color.parseColor("#EDF1F2"))
            }
            textSize = 16F
            setTextColor(context.getColorCompat(R.color.skin_primary_text))
            setText(R.string.clear)
            visibility  = View.GONE
        }
    }

    private fun startRecognize() {
        //判断网络是否可用
        //若网络不可用，用AtworkToast显示网络错误信息
        //若网络可用，则检查录音权限
        if (!NetworkStatusUtil.isNetworkAvailable(AtworkApplicationLike.baseApplication)) {
            AtworkToast.showResToast(R.string.network_error)
            return
        }

        // The permission check uses the application context, but the request casts the fragment's
        // context to Activity, which throws if the host is not an Activity.
        val permissionCheck = PermissionsManager.getInstance().hasPermission(AtworkApplicationLike.baseApplication, Manifest.permission.RECORD_AUDIO)
        if (permissionCheck) {
            //有权限直接请求
            doStartRecognize()
        } else {
            //没权限申请权限
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO),
                    object : PermissionsResultAction() {
                        override fun onGranted() {


                        }

                        // A denial shows an alert pointing the user to the settings for the denied
                        // permission.
                        override fun onDenied(permission: String) {
                            AtworkUtil.popAuthSettingAlert(context, permission)
                        }
                    })
        }

    }
}
