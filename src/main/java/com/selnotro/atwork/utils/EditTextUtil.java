/*
 * Caps an edit text at a number of characters with an input filter that replaces any earlier cap
 * of its own kind, keeps the field's other filters, and can toast a tip when input is cut.
 */
package com.selnotro.atwork.utils;

import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.EditText;

import com.selnotro.atwork.R;
import com.velbevan.workplus.ui.component.AtworkToast;

public class EditTextUtil {

    /**
     * Caps the input at {@code maxLength} characters (other filters of the field are kept). Input
     * cut at the cap shows {@code tip} when {@code showTip}, or a general "at most N characters"
     * hint when the tip is empty.
     */
    public static void setEditTextMaxCharLengthInput(EditText editText, int maxLength, boolean showTip, String tip) {
        InputFilter[] filters = editText.getFilters();
        // One slot more than the old filters, so the new cap always fits. For example, 2 old
        // filters, one of them a cap, leave count at 2 and a result of length 2.
        InputFilter[] newFilters = new InputFilter[filters.length + 1];
        int count = 0;
        for (InputFilter filter : filters) {
            if (!(filter instanceof MaxCharLengthFilter)) {
                newFilters[count++] = filter;
            }
        }
        // The cap goes after the kept filters.
        newFilters[count++] = new MaxCharLengthFilter(maxLength, showTip, tip);
        InputFilter[] result = new InputFilter[count];
        System.arraycopy(newFilters, 0, result, 0, count);
        editText.setFilters(result);
    }

    /**
     * LengthFilter still does the cutting; this subclass only adds the tip.
     */
    private static class MaxCharLengthFilter extends InputFilter.LengthFilter {
        private final boolean mShowTip;
        private final String mTip;

        MaxCharLengthFilter(int max, boolean showTip, String tip) {
            super(max);
            mShowTip = showTip;
            mTip = tip;
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            CharSequence result = super.filter(source, start, end, dest, dstart, dend);
            // LengthFilter returns null when it accepts the input as is, so a non-null result
            // means the input was cut or dropped.
            if (result != null && mShowTip) {
                if (TextUtils.isEmpty(mTip)) {
                    AtworkToast.showToast(com.selnotro.atwork.infrastructure.BaseApplicationLike.baseApplication
                            .getString(R.string.input_max_char_length, getMax()));
                } else {
                    AtworkToast.showToast(mTip);
                }
            }
            return result;
        }
    }
}
