package com.selnotro.atwork.modules.search.model

/**
 * A piece of speech recognized while talking: [message] is the text, [isLast] marks the end of the
 * sentence; [replaced] says the text is the whole sentence so far (it replaces what was shown)
 * rather than a piece to append.
 */
data class TalkingRecognizeResult(val isLast: Boolean, val message: String, val replaced: Boolean = false)
