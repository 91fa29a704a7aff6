/*
 * Watches the RecyclerView's touch stream without taking it. Each event goes to a GestureDetector,
 * and a single tap on a child of a RecyclerView whose adapter is a BaseQuickAdapter calls
 * onSimpleItemClick.
 */
package com.selnotro.atwork.component.recyclerview.listener;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selnotro.atwork.component.recyclerview.BaseQuickAdapter;

/**
 * Added to a RecyclerView whose adapter is a BaseQuickAdapter: a single tap on a row reports the
 * row's view and its adapter position.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    /**
     * Made on the first touch, because its context comes from the RecyclerView passed with the
     * event.
     */
    private GestureDetector mGestureDetector;

    /**
     * position is the adapter position, header row included; subtract getHeaderLayoutCount() for
     * an index into getData().
     */
    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(@NonNull final RecyclerView recyclerView, @NonNull MotionEvent e) {
        if (null == mGestureDetector) {
            mGestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent event) {
                    View child = recyclerView.findChildViewUnder(event.getX(), event.getY());
                    // Taps between children, or on a RecyclerView with another adapter, are
                    // ignored.
                    if (null == child || !(recyclerView.getAdapter() instanceof BaseQuickAdapter)) {
                        return false;
                    }
                    int position = recyclerView.getChildAdapterPosition(child);
                    // NO_POSITION comes, e.g., for a child whose item has just been removed.
                    if (RecyclerView.NO_POSITION == position) {
                        return false;
                    }
                    onSimpleItemClick((BaseQuickAdapter) recyclerView.getAdapter(), child, position);
                    return true;
                }
            });
        }
        mGestureDetector.onTouchEvent(e);
        // Always false, so the RecyclerView and its children still get every event, scrolling and
        // row click listeners included.
        return false;
    }

    /**
     * Empty because this listener never intercepts, so no events arrive here.
     */
    @Override
    public void onTouchEvent(@NonNull RecyclerView recyclerView, @NonNull MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
