package com.selnotro.atwork.component.editText;

import android.text.InputFilter;
import android.text.Spanned;

/** Accepts an edit only when the whole text stays a whole number within [min, max]. */
public class InputFilterMinMax implements InputFilter {

    private final int mMin;
    private final int mMax;

    public InputFilterMinMax(int min, int max) {
        mMin = min;
        mMax = max;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            long value = Long.parseLong(result);
            return value >= mMin && value <= mMax ? null : "";
        } catch (NumberFormatException e) {
            return "";
        }
    }
}
