package com.selnotro.atwork.modules.search.component.searchVoice

import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult

/** What a voice search view reports to its host while the user holds it to talk. */
interface OnSearchVoiceViewHandleListener {

    fun onStart()

    fun onTalking(talkingRecognizeResult: TalkingRecognizeResult)

    fun onCancel()

    fun noPermission()
}
