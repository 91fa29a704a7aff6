package com.selnotro.atwork.component.editText;

import android.text.InputFilter;
import android.text.Spanned;

/** Drops emoji (characters outside the basic plane and the symbol blocks emoji live in) from typed text. */
public class InputFilterEmoji implements InputFilter {

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; ) {
            int codePoint = Character.codePointAt(source, i);
            int length = Character.charCount(codePoint);
            if (isEmoji(codePoint)) {
                if (null == kept) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (null != kept) {
                kept.appendCodePoint(codePoint);
            }
            i += length;
        }
        return kept;
    }

    public static boolean isEmoji(int codePoint) {
        return Character.isSupplementaryCodePoint(codePoint)
                || (0x2600 <= codePoint && codePoint <= 0x27BF)
                || (0x2B00 <= codePoint && codePoint <= 0x2BFF)
                || 0xFE0F == codePoint || 0x200D == codePoint;
    }
}
