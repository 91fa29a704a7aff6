/*
 * Shows a full-width, frameless overlay while a voice message is recorded by holding a button in
 * the chat input. It turns the touch stream that the host forwards into record, end, cancel and
 * kill calls on a ChatDetailInputListener. The host first calls setData with the button's screen
 * position and height, then passes that button's touch events to handleMotionEvent. A long press
 * shows the dialog, starts recording and starts a touch watchdog on a background pool. While the
 * overlay is up, a one-second duration clock and a 300 ms amplitude poll redraw it, and dragging
 * upward moves mMode between RECORDING and CANCEL; releasing stops every timer and ends or cancels
 * the recording by that mode.
 */
package com.selnotro.atwork.modules.chat.fragment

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
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.core.view.doOnPreDraw
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.velbevan.workplus.skin.theme.core.skin.extension.setImageAndSkinPaint
import com.velbevan.workplus.ui.component.AtworkToast
import com.velbevan.workplus.ui.iconfont.component.view.W6sIconicImageView
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.IRootViewListener
import com.selnotro.atwork.infrastructure.shared.CommonShareInfo
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.LogUtil
import com.selnotro.atwork.infrastructure.utils.TimeUtil
import com.selnotro.atwork.infrastructure.utils.ViewUtil
import com.selnotro.atwork.modules.chat.component.ChatDetailInputView
import com.selnotro.atwork.modules.chat.component.voice.VoiceWaveView
import com.selnotro.atwork.modules.chat.component.voice.WaveMode
import com.selnotro.atwork.modules.chat.inter.ChatDetailInputListener
import com.selnotro.atwork.modules.chat.util.AudioRecord
import com.selnotro.atwork.modules.image.component.GestureDetector
import com.selnotro.atwork.modules.voip.support.qsy.utils.VibratorUtil
import com.selnotro.atwork.modules.voip.utils.VoipHelper
import com.selnotro.atwork.utils.DisplayInfo
import com.selnotro.atwork.utils.ImageDisplayHelper
import java.util.ArrayList
import java.util.LinkedList
import java.util.concurrent.Executors
import java.util.concurrent.ScheduledFuture
import java.util.concurrent.TimeUnit
import kotlin.math.abs

class ChatRecordToSendVoiceDialogFragment : DialogFragment() {

    companion object {
        /**
         * Argument keys written by setData and read back by initData, so the button geometry
         * survives in the fragment's arguments.
         */
        private const val DATA_RECORD_LOGO_LOCATION = "DATA_RECORD_LOGO_LOCATION"
        private const val DATA_RECORD_LOGO_SIZE = "DATA_RECORD_LOGO_SIZE"
    }

    /**
     * Required: onViewCreated dismisses the dialog at once when this is still null.
     */
    var chatDetailInputListener: ChatDetailInputListener? = null

    /**
     * Screen location of the host's record button; index 1 (the y coordinate) places the overlay's
     * record image over it.
     */
    private lateinit var locationData: IntArray

    private var ivRecordHeight = 0

    /**
     * Activity from the most recent handleMotionEvent call; the long-press callback needs it to
     * show the dialog.
     */
    private var activityFromOutside: FragmentActivity? = null

    /**
     * Whole seconds recorded so far, shown in tvDuration with a trailing double quote, e.g. 7
     * becomes 7".
     */
    var recordDuration = 0

    /**
     * Amplitude of the wave currently drawn; the amplitude poll compares new samples against it to
     * skip redundant redraws.
     */
    private var amplitudeHandling = 0.0

    /**
     * Starts at -1 so the first long press always passes the 400 ms spacing check in
     * onStartRecord.
     */
    private var lastEndTime = -1L

    /**
     * Set when a long press came too soon after the last release; UP and MOVE then ignore the rest
     * of that gesture.
     */
    private var timeIntervalTooShort = false

    /**
     * 采集线程池
     */
    private val mCheckTouchThreadPool = Executors.newScheduledThreadPool(2)
    /**
     * Handle of the watchdog task, kept so cancelAuthCheckSchedule can stop it.
     */
    private var scheduledFuture: ScheduledFuture<*>? = null

    /**
     * 检测采集控制
     */
    private val mWatchingPositionList = ArrayList<Float>()
    /**
     * mWatchingPositionList gets one entry per 500 ms watchdog tick: the newest collected
     * position, or -1f when nothing new arrived.
     */
    private val mCollectedPositionList = ArrayList<Float>()

    /**
     * Size of mCollectedPositionList seen at the previous watchdog tick, used to detect new
     * samples.
     */
    private var mLastCollectedPositionSize = 0

    /**
     * Both stay -1 until the first pre-draw of rlContentTop, where they are measured from flTrash.
     */
    private var redLineTouch: Float = -1f
    private var legalMoveSpace: Float = -1f

    /**
     * Resting y of the loose-to-send area, captured in the same pre-draw pass.
     */
    private var initRlLooseSend_Y = -1F

    private enum class Mode {
        RECORDING, // 录音中
        CANCEL, // 取消发送
        TOO_SHORT,
        STILL // 未在录音
    }

    /**
     * Drives the UI in handleModeRefresh and decides on ACTION_UP whether the recording is ended
     * (RECORDING) or cancelled (anything else).
     */
    private var mMode: Mode = Mode.STILL

    private var dX: Float = 0.toFloat()
    private var dY: Float = 0.toFloat()

    /**
     * A long press calls onStartRecord with the activity from the latest handleMotionEvent; if no
     * event has been forwarded yet, nothing starts.
     */
    private val gestureDetector: GestureDetector =
        GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onLongPress(motionEvent: MotionEvent) {
                LogUtil.e("handleMotionEvent  ${"onLongPress"}")
                activityFromOutside?.run {
                    onStartRecord(this)
                }
            }
        })

    init {
        gestureDetector.setLongPressTimeout(100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_chat_record_to_send_voice, null)
        setStyle(STYLE_NO_FRAME, android.R.style.Theme_Light)
        // Transparent, full-width window with no decor padding, so the overlay can line up with
        // the chat screen underneath.
        dialog?.window?.run {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            decorView.setPadding(0, 0, 0, 0)
            attributes.let { layoutParams ->
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes = layoutParams
            }

            // With FLAG_NOT_FOCUSABLE absent, this flag marks the window as not needing to
            // interact with the input method.
            addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        }


        view.findViewById<W6sIconicImageView>(R.id.ivTrash).setColorFilter(Color.parseColor("#ffffff"))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Without a listener no recording can be driven, so the dialog closes before touching any
        // views.
        if (chatDetailInputListener == null) {
            dismissAllowingStateLoss()
            return
        }

        // Must run before locationData is read below; if setData was never called, locationData
        // stays uninitialized and reading it throws.
        initData()

        requireView().findViewById<VoiceWaveView>(R.id.vInputVolume).run {
            setShowGravity(Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM)
            setWaveMode(WaveMode.LEFT_RIGHT)
            setLineColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication, R.color.white))
            setLineWidth(DensityUtil.dip2px(3.7f))
            setLineSpace(DensityUtil.dip2px(3.7f))
            // Starts with the wave for amplitude 0, the smallest shape getAmplitudeWave allows.
            updateBodyList(getAmplitudeWaveList(0.0))
            start()
        }

        handleModeRefresh()
        refreshUI()
        // Timers start only when the dialog opened through onStartRecord, which sets RECORDING
        // before showing it.
        if (Mode.RECORDING == mMode) {
            startDurationClock()
            startAmplitudePullTask()
        }

        requireView().findViewById<FrameLayout>(R.id.flFunctionArea).run {
            // Matches the keyboard height so the overlay's bottom area lines up with the input
            // panel beneath it.
            ViewUtil.setHeight(this, CommonShareInfo.getKeyBoardHeight(this@ChatRecordToSendVoiceDialogFragment.context))
        }

        requireView().findViewById<ChatDetailInputView>(R.id.vChatDetailInputInclude).run {
            hideAll()
        }

        // Aligns the overlay's record image with the host button: e.g. root height 2000, button
        // top 1800, height 120 gives a bottom margin of 80.
        val y = locationData[1].toFloat()

        activity.let {
            if (it is IRootViewListener) {
                val rootHeight = it.rootHeight
                // A root height of -1 means the host cannot report it yet, so the image cannot be
                // placed and the dialog closes.
                if (-1 == rootHeight) {
                    dismissAllowingStateLoss()
                    return
                }
                val bottom = rootHeight - y - ivRecordHeight
                ViewUtil.setBottomMargin(requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage), bottom.toInt())
            }
        }


        // Sizes are only known after layout, so the drag thresholds are measured on the first
        // pre-draw.
        requireView().findViewById<RelativeLayout>(R.id.rlContentTop).doOnPreDraw {

            // redLineTouch is half of flTrash's bottom margin and legalMoveSpace adds half its
            // height: margin 200 and height 160 give 100 and 180.
            redLineTouch = (((requireView().findViewById<FrameLayout>(R.id.flTrash).layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin
                ?: 0) / 2).toFloat()
            legalMoveSpace = redLineTouch + requireView().findViewById<FrameLayout>(R.id.flTrash).height / 2

            initRlLooseSend_Y = requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).y
        }

        VibratorUtil.Vibrate(context, 100)
    }

    fun isDataReady(): Boolean {
        // True once either piece of geometry has been read from the arguments.
        return this::locationData.isInitialized || ivRecordHeight > 0
    }

    private fun onStartRecord(activity: FragmentActivity) {
        timeIntervalTooShort = false
        val now = TimeUtil.getCurrentTimeInMillis()

        // Refuses to record while a VoIP call is being handled and tells the user why.
        if (VoipHelper.isHandlingVoipCall()) {
            AtworkToast.showResToast(R.string.alert_is_handling_voip_meeting_click_voip)
            return
        }
        // A press within 400 ms of the last release is rejected: release at 1000 and long press at
        // 1300 gives 300 < 400, so nothing records.
        if (now - lastEndTime < 400) {
            LogUtil.e("Audio", "time interval down ")
            timeIntervalTooShort = true
            return
        }
        // Mode is set before show so onViewCreated starts the duration clock and amplitude poll.
        mMode = Mode.RECORDING
        show(activity.supportFragmentManager, "ChatRecordVoiceDialogFragment")
        chatDetailInputListener?.record()
        checkTouchFunction()
    }

    /**
     * Every branch returns true, so the forwarding view consumes every event; the gesture detector
     * sees each event before the switch.
     */
    fun handleMotionEvent(activity: FragmentActivity, view: View, motionEvent: MotionEvent): Boolean {

        activityFromOutside = activity
        gestureDetector.onTouchEvent(motionEvent)
        LogUtil.e("handleMotionEvent motionEvent -> $motionEvent")

        when (motionEvent.action) {

            MotionEvent.ACTION_DOWN -> {

                dX = view.x - motionEvent.rawX
                dY = view.y - motionEvent.rawY
            }

            MotionEvent.ACTION_UP -> {
                // Stamped before the too-short check, so even a rejected gesture restarts the 400
                // ms spacing window.
                lastEndTime = TimeUtil.getCurrentTimeInMillis()

                // Stops the watchdog and both view timers before reporting the outcome, so none of
                // them fires after the gesture ends.
                cancelAuthCheckSchedule()
                cancelDurationClock()
                cancelAmplitudePullTask()

                if (timeIntervalTooShort) {
                    LogUtil.e("Audio", "time interval up ")
                    return true
                }

                // Only RECORDING ends and sends the recording; CANCEL, or STILL when no long press
                // fired, reports a cancel.
                if (Mode.RECORDING == mMode) {
                    chatDetailInputListener?.recordEnd()
                } else {
                    chatDetailInputListener?.recordCancel()
                }
                mMode = Mode.STILL

            }

            MotionEvent.ACTION_CANCEL -> {
                cancelAuthCheckSchedule()
                cancelDurationClock()
                cancelAmplitudePullTask()
                // A system-cancelled gesture is reported separately from a user cancel and also
                // restarts the 400 ms spacing window.
                chatDetailInputListener?.onSystemCancel()
                lastEndTime = TimeUtil.getCurrentTimeInMillis()
                mMode = Mode.STILL

                return true
            }

            MotionEvent.ACTION_MOVE -> {
                // MOVE events that arrive before the long press has shown the dialog have no views
                // to move.
                if (!isAdded) {
                    return true
                }

                if (timeIntervalTooShort) {
                    return true
                }

                // y is relative to the forwarding view, so a negative y means the finger has moved
                // above the record button.
                if (0 > motionEvent.y) {
                    // Clamps the drag to legalMoveSpace: with legalMoveSpace 180, y -250 becomes
                    // -180 while y -140 stays -140.
                    val rlLeastSpaceŸ = if (legalMoveSpace < abs(motionEvent.y)) {
                        -legalMoveSpace
                    } else {
                        motionEvent.y
                    }

                    requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).translationY = rlLeastSpaceŸ
                    // The trash area moves down by the same distance the send area moves up.
                    requireView().findViewById<FrameLayout>(R.id.flTrash).translationY = abs(rlLeastSpaceŸ)


                    // Past redLineTouch the gesture becomes a cancel; range runs from 0 at the red
                    // line to 1 at the clamp, e.g. red 100, legal 180, offset 140 gives 0.5.
                    if (redLineTouch <= abs(rlLeastSpaceŸ)) {
                        mMode = Mode.CANCEL
                        val range = (abs(rlLeastSpaceŸ) - redLineTouch) / (legalMoveSpace - redLineTouch)
                        LogUtil.e("range : $range")

                        //宽度随上滑过程变宽
                        val width = (requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).width - originalTrashWidth) * range + originalTrashWidth
                        ViewUtil.setWidth(requireView().findViewById<FrameLayout>(R.id.flTrash), width.toInt())
                        handleModeRefresh(cancelRange = range)

                    } else {
                        // Sliding back below the red line returns to RECORDING and restores the
                        // trash width.
                        mMode = Mode.RECORDING
                        ViewUtil.setWidth(requireView().findViewById<FrameLayout>(R.id.flTrash), originalTrashWidth)
                        handleModeRefresh()
                    }
                    LogUtil.e("rlLooseSend " + " ${requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).y} flTrash  ${requireView().findViewById<FrameLayout>(R.id.flTrash).y}" + "   ")

                } else {
                    // Dragging back below the button snaps both areas to their resting positions.
                    requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).translationY = 0f
                    requireView().findViewById<FrameLayout>(R.id.flTrash).translationY = 0f
                }
                return true
            }
        }
        return true
    }


    private fun initData() {
        arguments?.run {
            // The array must be present in the arguments; the non-null assertion throws otherwise.
            locationData = getIntArray(DATA_RECORD_LOGO_LOCATION)!!
            ivRecordHeight = getInt(DATA_RECORD_LOGO_SIZE, 0)
        }

    }

    fun setData(locationData: IntArray, ivRecordHeight: Int) {
        // Replaces the arguments, so this must be called before the fragment is added to a
        // manager.
        arguments = Bundle().apply {
            putIntArray(DATA_RECORD_LOGO_LOCATION, locationData)
            putInt(DATA_RECORD_LOGO_SIZE, ivRecordHeight)
        }

    }

    /**
     * Defaults to the current mode; RECORDING and STILL share one look, and TOO_SHORT changes
     * nothing.
     */
    private fun handleModeRefresh(mode: Mode = this.mMode, cancelRange: Float = 0f) {
        when (mode) {

            Mode.RECORDING -> {
                refreshUIStill()
            }

            Mode.STILL -> {
                refreshUIStill()
            }

            Mode.CANCEL -> {

                requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).setBackgroundResource(R.drawable.round_chat_voice_record_loose_bg)
                requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).setBackgroundResource(R.drawable.round_chat_voice_record_loose_send_loose_bg)

                val displayInfo = DisplayInfo().apply {
                    iconRes = R.mipmap.icon_chat_voice_loose_to_cancel
                    tintColorInt = activity!!.resources.getColor(R.color.skin_accent0)
                    sizeDp = 17f
                }
                requireView().findViewById<ImageView>(R.id.ivLooseSendCoverBg).also { ImageDisplayHelper.displayImage(it, displayInfo) }

                if (requireView().findViewById<FrameLayout>(R.id.flTrash).background is GradientDrawable) {
                    (requireView().findViewById<FrameLayout>(R.id.flTrash).background as GradientDrawable).setColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication, R.color.chat_voice_record_cancel_bg))
                    (requireView().findViewById<FrameLayout>(R.id.flTrash).background as GradientDrawable).setAlpha((127 * (1 - cancelRange)).toInt())
                }

                requireView().findViewById<AppCompatTextView>(R.id.tvTip).setText(R.string.recording_cancel_tip)
            }

            Mode.TOO_SHORT -> {
            }
        }
    }

    private fun refreshUIStill() {
        requireView().findViewById<ImageView>(R.id.ivRecordToTranslateVoiceMessage).setBackgroundResource(R.drawable.skin_shape_secondary_oval_common)
        requireView().findViewById<RelativeLayout>(R.id.rlHandleLooseSendArea).setBackgroundResource(R.drawable.skin_shape_secondary_radius_180)
        requireView().findViewById<ImageView>(R.id.ivLooseSendCoverBg).setImageAndSkinPaint(R.mipmap.icon_chat_voice_loose_to_send, R.color.skin_secondary)

        // Restores full opacity and the default fill that the CANCEL branch altered.
        if (requireView().findViewById<FrameLayout>(R.id.flTrash).background is GradientDrawable) {
            (requireView().findViewById<FrameLayout>(R.id.flTrash).background as GradientDrawable).setAlpha(255)
            (requireView().findViewById<FrameLayout>(R.id.flTrash).background as GradientDrawable).setColor(ContextCompat.getColor(AtworkApplicationLike.baseApplication, R.color.transparent_70))
        }

        requireView().findViewById<AppCompatTextView>(R.id.tvTip).setText(R.string.recording_slide_up_tip)
    }

    private fun refreshUI() {
        if (isAdded) {
            requireView().findViewById<TextView>(R.id.tvDuration).text = recordDuration.toString() + "\""
        }
    }

    private fun startDurationClock() {
        // Resets the count to 0 seconds and shows it before the first tick one second later.
        recordDuration = 0
        refreshUI()
        doStartDurationClock()
    }

    /**
     * Each tick adds one second, redraws, and schedules the next tick on the duration label's
     * message queue.
     */
    private val durationClock = Runnable {
        recordDuration++
        refreshUI()
        doStartDurationClock()
    }

    private fun doStartDurationClock() {
        requireView().findViewById<TextView>(R.id.tvDuration)?.postDelayed(durationClock, 1000)
    }

    private fun cancelDurationClock() {
        // Reads the nullable view, so it does nothing when no view exists, e.g. on a release
        // before the dialog appeared.
        view?.findViewById<TextView>(R.id.tvDuration)?.removeCallbacks(durationClock)
    }

    private fun startAmplitudePullTask() {
        doStartAmplitudePullTask()
    }

    /**
     * Builds a symmetric 12-bar wave from sixths of the full height: amplitude 0 gives height 28,
     * step 4, bars 4, 8 … 24, 24 … 4. It also records the amplitude as the one currently drawn.
     */
    private fun getAmplitudeWaveList(amplitude: Double): LinkedList<Int> {
        amplitudeHandling = amplitude

        val fullWave = getAmplitudeWave(amplitude.toInt())

        val list = LinkedList<Int>()
        for (i in 1..6) {
            list.add(fullWave / 6 * i)
        }

        val reversed = list.reversed()
        list.addAll(reversed)
        LogUtil.e(list.toString())

        return list
    }

    /**
     * 获取音量大小
     */
    private val amplitudePullTask = Runnable {
        val amplitude = AudioRecord.getAmplitude()
        LogUtil.e("amplitudeHandling -> $amplitudeHandling  amplitude -> $amplitude  ")

        // Redraws only when the new sample falls into a different wave height than the one on
        // screen, then polls again in 300 ms.
        if (getAmplitudeWave(amplitudeHandling.toInt()) != getAmplitudeWave(amplitude.toInt())) {
            val list = getAmplitudeWaveList(amplitude)
            requireView().findViewById<VoiceWaveView>(R.id.vInputVolume)?.updateBodyList(list)
        }

        doStartAmplitudePullTask()
    }

    /**
     * Negative amplitudes count as 0; the value is scaled by 10 with a floor of 28, so 2 gives 28
     * and 5 gives 50.
     */
    private fun getAmplitudeWave(amplitude: Int): Int {
        val wipeNegativeNumber = if (amplitude < 0) 0 else amplitude
        val huge = wipeNegativeNumber * 10

        return if (0 >= huge || 28 > huge) {
            28
        } else {
            huge
        }
    }

    private fun doStartAmplitudePullTask() {
        requireView().findViewById<VoiceWaveView>(R.id.vInputVolume)?.postDelayed(amplitudePullTask, 300)
    }

    private fun cancelAmplitudePullTask() {
        view?.findViewById<VoiceWaveView>(R.id.vInputVolume)?.removeCallbacks(amplitudePullTask)
    }

    // 首次读取时取垃圾桶区域的原始宽度
    private var originalTrashWidth = -1
        get() {
            if (-1 == field) {
                field = requireView().findViewById<FrameLayout>(R.id.flTrash).width
            }
            return field
        }


    /**
     * 检测触屏功能模块; 触控功能历经3秒未滑动时将终止录音
     */
    private fun checkTouchFunction() {
        // Skipped once the pool has been shut down; otherwise both position lists and the size
        // marker are reset before scheduling.
        with(mCheckTouchThreadPool) {
            if (!isShutdown) {

                this@ChatRecordToSendVoiceDialogFragment.run {

                    with(mWatchingPositionList) {
                        clear()
                    }

                    with(mCollectedPositionList) {
                        clear()
                    }

                    this.mLastCollectedPositionSize = 0

                    // Runs every 500 ms on the pool thread, logging one sample per tick and
                    // counting elapsed time.
                    this.scheduledFuture = mCheckTouchThreadPool.scheduleAtFixedRate(object : Runnable {
                        var durationFly: Int = 0 //总时间

                        override fun run() {
                            durationFly += 500

                            // The first non-empty size is only remembered, so that tick logs -1f
                            // rather than a position.
                            if (0 == mLastCollectedPositionSize) {
                                mLastCollectedPositionSize = mCollectedPositionList.size
                            }

                            if (mLastCollectedPositionSize != mCollectedPositionList.size) {
                                mLastCollectedPositionSize = mCollectedPositionList.size
                                mWatchingPositionList.add(mCollectedPositionList[mLastCollectedPositionSize - 1])
                            } else {
                                mWatchingPositionList.add(-1f)
                            }

                            // At 3000 ms, the sixth tick, the task cancels itself and kills the
                            // recording if touchFunctionHasError reports a fault.
                            if (3000 <= durationFly) {
                                cancelAuthCheckSchedule()
                                if (touchFunctionHasError()) {
                                    chatDetailInputListener?.recordKill()
                                }
                            }

                        }
                    }, 500, 500, TimeUnit.MILLISECONDS)
                }
            }
        }
    }

    fun cancelAuthCheckSchedule() {
        // Cancels with interruption; it is called from the task itself as well as from touch
        // handling.
        scheduledFuture?.cancel(true)
    }

    /**
     * 触控功能; 末尾连续未滑动的采样超过5次且录音弹窗未显示时视为异常
     */
    private fun touchFunctionHasError(): Boolean {

        // Counts the run of -1f samples at the end of the list; after six ticks it exceeds 5 only
        // when all six were empty, and it counts as an error only while the fragment is not
        // visible.
        val recordingDialogShowing = this.isVisible
        var countWalkedByEmptyPositionList = 0

        for (i in mWatchingPositionList) {
            if (-1f == i) {
                countWalkedByEmptyPositionList++
            } else {
                countWalkedByEmptyPositionList = 0
            }
        }
        return countWalkedByEmptyPositionList > 5 && !recordingDialogShowing
    }
}
