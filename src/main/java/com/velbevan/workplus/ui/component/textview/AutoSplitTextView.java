package com.velbevan.workplus.ui.component.textview;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that breaks its lines at the last character that fits instead of at word ends, so a
 * list of names fills each line (a long name is not pushed whole onto the next line).
 */
public class AutoSplitTextView extends AppCompatTextView {

    private boolean mSplitting = false;

    private String mOriginalText;

    private String mSplitText;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        if (mSplitting || 0 >= width || TextUtils.isEmpty(getText())) {
            return;
        }
        String current = getText().toString();
        if (!current.equals(mSplitText)) {
            mOriginalText = current;
        }
        String split = autoSplitText(mOriginalText, getPaint(), width);
        if (!split.equals(current)) {
            mSplitting = true;
            setText(split);
            mSplitting = false;
        }
        mSplitText = split;
    }

    /** The text with a line break wherever the next character would pass the width. */
    public static String autoSplitText(String text, Paint paint, float width) {
        StringBuilder result = new StringBuilder();
        for (String line : text.replaceAll("\r", "").split("\n", -1)) {
            if (0 < result.length()) {
                result.append("\n");
            }
            float lineWidth = 0;
            for (int i = 0; i < line.length(); i++) {
                char c = line.charAt(i);
                float charWidth = paint.measureText(String.valueOf(c));
                if (lineWidth + charWidth > width && 0 < lineWidth) {
                    result.append("\n");
                    lineWidth = 0;
                }
                result.append(c);
                lineWidth += charWidth;
            }
        }
        return result.toString();
    }
}
