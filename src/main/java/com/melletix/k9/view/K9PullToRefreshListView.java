/*
 * Supplies the pull-to-refresh wrapper with a list view that forces an extra layout pass after
 * state restore, and whenever the adapter reports fewer items than the list has child views, so
 * stale rows are not drawn.
 */
package com.melletix.k9.view;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class K9PullToRefreshListView extends PullToRefreshListView {

    public K9PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs) {
            @Override
            public void onRestoreInstanceState(Parcelable state) {
                super.onRestoreInstanceState(state);
                // Restored state such as scroll position is applied first, so the children are
                // rebuilt against it.
                layoutChildren();
            }

            @Override
            protected void dispatchDraw(Canvas canvas) {
                // Re-layout when the adapter holds fewer items than there are child views
                if (getAdapter() != null) {
                    int itemCount = getChildCount();
                    if (getAdapter().getCount() < itemCount) {
                        layoutChildren();
                    }
                }
                super.dispatchDraw(canvas);
            }


        };


    }
}
