/*
 * A press-and-hold voice search control. Pressing it checks the microphone permission, starts
 * speech recognition through V2TManager and animates a wave. Releasing it stops recognition and
 * returns the view to its idle text and still wave. Recognition events go to the
 * OnSearchVoiceViewHandleListener in onSearchVoiceViewListener, which the host sets through
 * setOnSearchVoiceViewHandleListener. Both constructors inflate the layout first, so the wave view
 * and the guide text exist before any touch or mode switch looks them up by id.
 */
package com.selnotro.atwork.modules.search.component

import android.Manifest
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.selnotro.atwork.AtworkApplicationLike
import com.selnotro.atwork.R
import com.selnotro.atwork.component.WaveView
import com.selnotro.atwork.infrastructure.BaseApplicationLike
import com.selnotro.atwork.infrastructure.permissions.PermissionsManager
import com.selnotro.atwork.infrastructure.permissions.PermissionsResultAction
import com.selnotro.atwork.infrastructure.plugin.v2t.inter.V2TRecognizeListener
import com.selnotro.atwork.infrastructure.utils.CommonUtil
import com.selnotro.atwork.infrastructure.utils.DensityUtil
import com.selnotro.atwork.modules.search.component.searchVoice.ISearchVoiceView
import com.selnotro.atwork.modules.search.component.searchVoice.OnSearchVoiceViewHandleListener
import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult
import com.selnotro.atwork.utils.AtworkUtil
import com.w6s.w6s_voice_to_text.V2TManager

class SearchVoiceMicrosoftFloatView : FrameLayout, ISearchVoiceView {

    var onSearchVoiceViewListener: OnSearchVoiceViewHandleListener? = null

    constructor(context: Context) : super(context) {
        findViews()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        findViews()
    }

    private fun findViews() {
        (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater).inflate(R.layout.component_search_voice_float_action, this)
        initWaveView()
    }

    /**
     * Returning true for every event keeps the gesture coming to this view through ACTION_UP.
     * Events other than down and up are consumed and do nothing.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {

                // When CommonUtil.isFastTrigger(1000) reports a repeat press, the press is
                // consumed without notifying the listener or starting recognition.
                if (CommonUtil.isFastTrigger(1000)) {
                    return true
                }

                onSearchVoiceViewListener?.onStart()
                startRecognize()
            }
            MotionEvent.ACTION_UP -> {
                // Release runs even when the press was swallowed or permission was missing, so
                // stopRecognizing and onCancel can come without a matching start.
                V2TManager.getInstance().stopRecognizing()

                handleCancelAction()
            }
        }
        return true
    }

    private fun startRecognize() {

        val permissionsManager = PermissionsManager.getInstance()
        if (permissionsManager.hasPermission(AtworkApplicationLike.baseApplication, Manifest.permission.RECORD_AUDIO)) {
            doStartRecognize()
        } else {
            // The listener hears about the missing permission before the system request is made.
            // onGranted is empty, so the user must press again after granting.
            noPermissionCallback()

            // The view must sit in an Activity, since the request casts context to Activity.
            permissionsManager.requestPermissionsIfNecessaryForResult(
                context as Activity, arrayOf(Manifest.permission.RECORD_AUDIO), object : PermissionsResultAction() {
                    override fun onGranted() {
                    }

                    override fun onDenied(permission: String) {
                        // On denial, the user is shown an alert that leads to the app's permission
                        // settings.
                        AtworkUtil.popAuthSettingAlert(context, permission)
                    }
                })
        }
    }

    private fun doStartRecognize() {
        // onBeginOfRecognizing calls onStart again, after the call made at touch down. Both end
        // and error reset the view, so together with ACTION_UP the listener may get onCancel more
        // than once per press.
        V2TManager.getInstance().startRecognizing(context, hashMapOf(), object : V2TRecognizeListener {

            override fun onBeginOfRecognizing() {
                onSearchVoiceViewListener?.onStart()
            }

            override fun onEndOfRecognizing() {
                handleCancelAction()
            }

            override fun onRecognizeResult(results: String, isLast: Boolean) {
                // Each result string is wrapped with its isLast flag, so the listener can tell
                // partial text from the final recognition.
                onSearchVoiceViewListener?.onTalking(TalkingRecognizeResult(isLast, results, true))
            }

            override fun onRecognizeError(errorCode: Int?, errorMsg: String?) {
                handleCancelAction()
            }
        })
        // The talking text and wave start right after the start call, without waiting for
        // onBeginOfRecognizing.
        talkingMode()
    }


    fun handleCancelAction() {

        stillMode()

        onSearchVoiceViewListener?.onCancel()
    }

    private fun initWaveView() {
        // The wave grows from a 30dp to an 80dp radius, both converted to pixels.
        findViewById<WaveView>(R.id.waveView).setMaxRadius(DensityUtil.dip2px(80f))
        findViewById<WaveView>(R.id.waveView).setInitialRadius(DensityUtil.dip2px(30f))
        findViewById<WaveView>(R.id.waveView).color = ContextCompat.getColor(BaseApplicationLike.baseApplication, R.color.skin_primary)
        findViewById<WaveView>(R.id.waveView).setAlpha(100)
        findViewById<WaveView>(R.id.waveView).speed = 1000
    }

    private fun stillMode() {
        findViewById<TextView>(R.id.tvVoiceStateGuide).setText(R.string.press_talking)
        findViewById<WaveView>(R.id.waveView).stop()
    }

    private fun talkingMode() {
        findViewById<TextView>(R.id.tvVoiceStateGuide).setText(R.string.release_searching)
        findViewById<WaveView>(R.id.waveView).start()
    }

    override fun handleInit() {
    }

    /**
     * This releases the V2TManager instance; the listener field stays set.
     */
    override fun handleDestroy() {
        V2TManager.getInstance().release()
    }

    override fun setOnSearchVoiceViewHandleListener(listener: OnSearchVoiceViewHandleListener) {
        onSearchVoiceViewListener = listener
    }

    override fun noPermissionCallback() {
        onSearchVoiceViewListener?.noPermission()
    }


}
