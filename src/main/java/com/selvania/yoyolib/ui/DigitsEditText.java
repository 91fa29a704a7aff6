/*
 * Number field that keeps the soft keyboard hidden. After each focus change and each touch, it
 * asks InputMethodManager to hide the keyboard whenever this view is the active input target. The
 * touch is still handled by the superclass first, so the cursor moves normally. The constructor
 * adds the no-suggestions flag to the existing input type, and only the XML-inflation constructor
 * is provided.
 */
package com.selvania.yoyolib.ui;

import android.content.Context;
import android.graphics.Rect;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.AppCompatEditText;

public class DigitsEditText extends AppCompatEditText {

    public DigitsEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setInputType(this.getInputType() | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean ret = super.onTouchEvent(motionEvent);
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && imm.isActive(this)) {
            imm.hideSoftInputFromWindow(getApplicationWindowToken(), 0);
        }
        return ret;
    }
}
