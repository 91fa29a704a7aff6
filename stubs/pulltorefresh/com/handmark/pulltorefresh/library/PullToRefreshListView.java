// Stand-in for Chris Banes' Android-PullToRefresh library (com.handmark.pulltorefresh, not served by
// Maven Central): a layout that holds the ListView that createListView makes; no pull gesture.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends FrameLayout {
    private final ListView mRefreshableView;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRefreshableView = createListView(context, attrs);
        addView(mRefreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected ListView createListView(Context context, AttributeSet attrs) {
        return new ListView(context, attrs);
    }

    public ListView getRefreshableView() {
        return mRefreshableView;
    }
}
