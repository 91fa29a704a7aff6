package com.selnotro.atwork.layout;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * A screen root that tells when the soft keyboard opens or closes, and how tall it is: the part of
 * the screen the visible frame lost at the bottom.
 */
public class KeyboardRelativeLayout extends RelativeLayout {

    /** The keyboard opened. */
    public static final int KEYBOARD_STATE_SHOW = -3;
    /** The keyboard closed. */
    public static final int KEYBOARD_STATE_HIDE = -2;

    public interface OnKeyboardChangeListener {
        void onKeyBoardStateChange(int state);
    }

    public interface OnKeyBoardHeightListener {
        void onKeyBoardHeight(int height);
    }

    private OnKeyboardChangeListener mOnKeyboardChangeListener;
    private OnKeyBoardHeightListener mOnKeyBoardHeightListener;
    private boolean mKeyboardShowing = false;

    public KeyboardRelativeLayout(Context context) {
        super(context);
    }

    public KeyboardRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        mOnKeyboardChangeListener = listener;
    }

    public void setOnKeyBoardHeightListener(OnKeyBoardHeightListener listener) {
        mOnKeyBoardHeightListener = listener;
    }

    public int getScreenHeight() {
        return getResources().getDisplayMetrics().heightPixels;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Rect visible = new Rect();
        getWindowVisibleDisplayFrame(visible);
        int keyboardHeight = getScreenHeight() - visible.bottom;
        // a loss of more than a quarter of the screen is a keyboard, not a bar
        boolean showing = keyboardHeight > getScreenHeight() / 4;
        if (showing && null != mOnKeyBoardHeightListener) {
            mOnKeyBoardHeightListener.onKeyBoardHeight(keyboardHeight);
        }
        if (showing != mKeyboardShowing) {
            mKeyboardShowing = showing;
            if (null != mOnKeyboardChangeListener) {
                mOnKeyboardChangeListener.onKeyBoardStateChange(showing ? KEYBOARD_STATE_SHOW : KEYBOARD_STATE_HIDE);
            }
        }
    }
}
