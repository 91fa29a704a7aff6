/*
 * Turns a press-and-hold gesture into voice search. Pressing checks the network and microphone
 * permission and then starts the shared V2TManager recognizer; releasing stops it and resets the
 * view. Recognizer callbacks are posted to the main thread. There they switch the label and wave
 * animation between talking and still modes, and they pass start, cancel, no-permission and
 * partial-result events to the registered OnSearchVoiceViewHandleListener. handleInit and
 * handleDestroy forward to the recognizer's init and release.
 */
package com.selnotro.atwork.modules.search.component

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout

import androidx.core.content.ContextCompat

import com.velbevan.workplus.ui.component.AtworkToast
import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.infrastructure.utils.NetworkStatusUtil
import com.selnotro.atwork.infrastructure.utils.StringUtils
import com.selnotro.atwork.modules.search.component.searchVoice.ISearchVoiceView
import com.selnotro.atwork.modules.search.component.searchVoice.OnSearchVoiceViewHandleListener
import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.w6s_voice_to_text.V2TManager
import kotlinx.android.synthetic.main.component_search_voice_float_action.view.*

import org.json.JSONObject

class SearchVoiceAliyunFloatView : FrameLayout, ISearchVoiceView {

    /**
     * Receives all events. Every call on it is null-safe, so events that happen before a listener
     * is registered are dropped.
     */
    private var onSearchVoiceViewListener: OnSearchVoiceViewHandleListener? = null

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    /**
     * Both constructors run this, so waveView and tvVoiceStateGuide exist before any touch or
     * recognizer callback uses them.
     */
    private fun findViews() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        inflater.inflate(R.layout.component_search_voice_float_action, this)

        initWaveView()
    }


    /**
     * Returning true for every event, including ACTION_DOWN, makes Android deliver the later
     * ACTION_UP of the same gesture to this view.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> startRecognize()
            MotionEvent.ACTION_UP -> {
                // Release stops the recognizer and resets the UI right away. As a result, onCancel
                // fires here and can fire again when the recognizer later reports its end.
                V2TManager.getInstance().stopRecognizing()
                handleCancelAction()

            }
        }
        return true
    }

    private fun startRecognize() {
        // 首先检测网络状况，如果网络不可用，则给予网络不可用提示
        if (!NetworkStatusUtil.isNetworkAvailable(AtworkApplicationLike.baseApplication)) {
            AtworkToast.showResToast(R.string.network_error)
            return
        }

        // Without microphone permission, the listener is told first, a request is shown and the
        // press ends. Because onGranted does nothing, the user must press again after granting.
        if (!PermissionsManager.getInstance().hasPermission(AtworkApplicationLike.baseApplication, "android.permission.RECORD_AUDIO")) {
            noPermissionCallback()

            // The cast requires the view's context to be an Activity.
            PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(context as Activity, arrayOf("android.permission.RECORD_AUDIO"), object: PermissionsResultAction() {
                override fun onGranted() {
                }

                override fun onDenied(permission: String) {
                    AtworkUtil.popAuthSettingAlert(this@SearchVoiceAliyunFloatView.context, permission)
                }
            })
            return
        }


        doStartRecognize()
    }

    private fun doStartRecognize() {

        var v2TManager = V2TManager.getInstance()

        // Callbacks may come from another thread, so each UI change is posted through
        // runOnMainThread. Results are parsed in onTalking on the calling thread before they are
        // posted.
        v2TManager.startRecognizing(this@SearchVoiceAliyunFloatView.context, HashMap(), object : V2TRecognizeListener {
            override fun onBeginOfRecognizing() {
                AtworkApplicationLike.runOnMainThread(Runnable {
                    talkingMode()

                    onSearchVoiceViewListener?.let {
                        it.onStart()
                    }
                })
            }

            override fun onEndOfRecognizing() {
                AtworkApplicationLike.runOnMainThread(Runnable {
                    handleCancelAction()
                })
            }

            override fun onRecognizeResult(results: String, resultEnd: Boolean) {
                onTalking(results, resultEnd)
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                AtworkApplicationLike.runOnMainThread(Runnable {
                    // Errors that CommonUtil.isFastTrigger(1000) treats as a fast repeat show no
                    // toast, but the UI is still reset.
                    if (!CommonUtil.isFastTrigger(1000)) {
                        AtworkToast.showToast(AtworkApplicationLike.getResourceString(R.string.network_not_avaluable) + " code: " + errorCode)
                    }

                    handleCancelAction()
                })
            }
        })
    }

    /**
     * The shared reset path for release, recognizer end and error. It always returns to still mode
     * before telling the listener.
     */
    fun handleCancelAction() {
        stillMode()
        onSearchVoiceViewListener?.let {
            it.onCancel()
        }
    }

    override fun setVisibility(visibility: Int) {
        super.setVisibility(visibility)

    }

    override fun noPermissionCallback() {

        onSearchVoiceViewListener?.let {
            it.noPermission()
        }
    }

    override fun setOnSearchVoiceViewHandleListener(listener: OnSearchVoiceViewHandleListener) {
        this.onSearchVoiceViewListener = listener
    }

    fun getOnSearchVoiceViewHandleListener(): OnSearchVoiceViewHandleListener ? {

        return onSearchVoiceViewListener
    }

    override fun handleDestroy() {
        V2TManager.getInstance().release()
    }

    override fun handleInit() {
        V2TManager.getInstance().init(context)
    }

    /**
     * The wave grows from a 30 dp to an 80 dp radius, both converted to pixels, in the skin
     * primary color.
     */
    private fun initWaveView() {
        waveView.setMaxRadius(DensityUtil.dip2px(80f))
        waveView.setInitialRadius(DensityUtil.dip2px(30f))
        waveView.setColor(ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary))
        waveView.setAlpha(100)
        waveView.setSpeed(1000)
    }

    private fun stillMode() {
        tvVoiceStateGuide.setText(R.string.press_talking)
        waveView.stop()
    }

    fun talkingMode() {
        tvVoiceStateGuide.setText(R.string.release_searching)
        waveView.start()
    }

    /**
     * Expects JSON like {"payload":{"result":"abc"}}, which yields TalkingRecognizeResult(isLast,
     * "abc"). Empty strings and objects without payload are ignored. Malformed JSON, or a payload
     * without result, throws JSONException to the caller.
     */
    internal fun onTalking(message: String, isLast: Boolean) {
        if (StringUtils.isEmpty(message)) {
            return
        }

        val obj = JSONObject(message)
        if (obj.has("payload")) {
            val payloadObj = obj.getJSONObject("payload")
            val result = payloadObj.getString("result")

            AtworkApplicationLike.runOnMainThread {
                onSearchVoiceViewListener?.let {
                    it.onTalking(TalkingRecognizeResult(isLast, result))
                }
            }
        }
    }
}
