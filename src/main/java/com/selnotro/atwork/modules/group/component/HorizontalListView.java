/*
 * Lays out every view of a ListAdapter side by side in a horizontally scrolling row. A
 * DataSetObserver rebuilds the whole row from scratch on any change to the adapter's data, so the
 * adapter's contents are the only state. A tap on an item calls the OnItemClickListener with that
 * item's position and id. setLastSection scrolls to the right end after the row changes.
 */
package com.selnotro.atwork.modules.group.component;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A row of an adapter's items that scrolls sideways (the bar of picked contacts); rebuilt whenever
 * the adapter's data changes, a tap on an item tells the item click listener its position.
 */
public class HorizontalListView extends HorizontalScrollView {

    private final LinearLayout mRow;
    private ListAdapter mAdapter;
    private AdapterView.OnItemClickListener mOnItemClickListener;

    /**
     * Both a change and an invalidation rebuild the whole row; no item is updated in place.
     */
    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onInvalidated() {
            rebuild();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRow = new LinearLayout(context);
        mRow.setOrientation(LinearLayout.HORIZONTAL);
        // The row wraps its content across, so it can grow wider than this view, which is what
        // makes it scroll sideways.
        addView(mRow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * The old adapter's observer is unregistered first, so changes to that adapter stop rebuilding
     * this row. A null adapter leaves the row empty.
     */
    public void setAdapter(ListAdapter adapter) {
        if (null != mAdapter) {
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        if (null != adapter) {
            adapter.registerDataSetObserver(mObserver);
        }
        rebuild();
    }

    public ListAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Scrolls to the last item, the one just added. */
    public void setLastSection() {
        // Posted so the scroll runs later on the view's queue rather than inside the current call.
        post(() -> fullScroll(FOCUS_RIGHT));
    }

    private void rebuild() {
        mRow.removeAllViews();
        if (null == mAdapter) {
            return;
        }
        for (int i = 0; i < mAdapter.getCount(); i++) {
            final int position = i;
            // No view is recycled: each rebuild asks the adapter for a fresh view per position.
            View item = mAdapter.getView(i, null, mRow);
            item.setOnClickListener(v -> {
                if (null != mOnItemClickListener) {
                    // The listener receives null as its AdapterView and must rely only on the
                    // view, position and id.
                    mOnItemClickListener.onItemClick(null, v, position, mAdapter.getItemId(position));
                }
            });
            mRow.addView(item);
        }
    }
}
