/*
 * Colours each match of a search key in a text view by wrapping its current text in a spannable
 * and setting it back.
 */
package com.selnotro.atwork.utils;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import java.util.Locale;

/** Text view helpers. */
public class TextViewHelper {

    /** Colours every occurrence of the key (ignoring case) in the text view's text. */
    public static void highlightKey(TextView textView, String key, int colorRes) {
        CharSequence text = textView.getText();
        // An empty key must return here: indexOf of an empty string finds a zero-length match at
        // the same index, so the loop would never end.
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(key)) {
            return;
        }
        SpannableString spannable = new SpannableString(text);
        // Matching runs on lowered copies so case is ignored; the indices found are then used on
        // the original text.
        String lowerText = text.toString().toLowerCase(Locale.getDefault());
        String lowerKey = key.toLowerCase(Locale.getDefault());
        int color = ContextCompat.getColor(textView.getContext(), colorRes);
        // Each search resumes after the end of the last match, so matches never overlap: key "aa"
        // in "aaaa" colours 0–2 and 2–4.
        for (int index = lowerText.indexOf(lowerKey); -1 != index; index = lowerText.indexOf(lowerKey, index + lowerKey.length())) {
            spannable.setSpan(new ForegroundColorSpan(color), index, index + lowerKey.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannable);
    }
}
