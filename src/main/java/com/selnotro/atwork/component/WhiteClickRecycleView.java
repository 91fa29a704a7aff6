package com.selnotro.atwork.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports touches on its blank area (where no row is): the listener may take
 * the touch by answering true.
 */
public class WhiteClickRecycleView extends RecyclerView {

    private OnTouchInvalidPositionListener mOnTouchInvalidPositionListener;

    public WhiteClickRecycleView(Context context) {
        super(context);
    }

    public WhiteClickRecycleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnTouchInvalidPositionListener(OnTouchInvalidPositionListener listener) {
        mOnTouchInvalidPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mOnTouchInvalidPositionListener != null && MotionEvent.ACTION_DOWN == e.getActionMasked()) {
            View child = findChildViewUnder(e.getX(), e.getY());
            if (child == null && mOnTouchInvalidPositionListener.onTouchInvalidPosition(NO_POSITION)) {
                return true;
            }
        }
        return super.onTouchEvent(e);
    }

    public interface OnTouchInvalidPositionListener {
        boolean onTouchInvalidPosition(int position);
    }
}
