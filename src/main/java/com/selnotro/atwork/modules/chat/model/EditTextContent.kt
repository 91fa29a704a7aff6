package com.selnotro.atwork.modules.chat.model

/** The text of an input box and its selection, carried over to another input box. */
class EditTextContent(
        var text: CharSequence? = null,
        var selectionStart: Int = 0,
        var selectionEnd: Int = 0
)
