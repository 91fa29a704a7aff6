package com.selnotro.atwork.modules.chat.fragment

import com.selnotro.atwork.modules.search.model.TalkingRecognizeResult

/** What the speech recognizer tells the record-to-text dialog. */
interface IChatRecordToTranslateVoiceUIPresenter {

    /** Recognition was cancelled: back to the still state. */
    fun handleCancelAction()

    /** The user speaks: the dialog shows it is listening. */
    fun talkingMode()

    /** A (partial) result: the text recognized so far, replacing or following the text before. */
    fun onTalking(talkingRecognizeResult: TalkingRecognizeResult)
}
