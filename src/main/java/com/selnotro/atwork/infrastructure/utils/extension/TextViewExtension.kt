package com.selnotro.atwork.infrastructure.utils.extension

import android.text.InputFilter
import android.widget.EditText
import android.widget.TextView

fun TextView.hasText(): Boolean = !text.isNullOrEmpty()

fun TextView.clearText() {
    text = ""
}

/**
 * Puts the cursor after the last character.
 */
fun EditText.lastSelection() {
    setSelection(text?.length ?: 0)
}

/**
 * Lets only hexadecimal digits be typed, as in a colour value "1A98FF".
 */
fun EditText.setLegalColorValue() {
    val hexOnly = InputFilter { source, start, end, _, _, _ ->
        val kept = source.subSequence(start, end).filter { it in '0'..'9' || it in 'a'..'f' || it in 'A'..'F' }
        if (kept.length == end - start) null else kept
    }
    filters = filters + hexOnly
}
