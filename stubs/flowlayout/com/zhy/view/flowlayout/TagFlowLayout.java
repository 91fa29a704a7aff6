// Stand-in for flowlayout-lib's TagFlowLayout (com.zhy:flowlayout-lib, not on Maven Central): a
// FlowLayout filled from a TagAdapter, telling clicks and the selected positions to its listeners.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashSet;
import java.util.Set;

public class TagFlowLayout extends FlowLayout {
    public interface OnTagClickListener { boolean onTagClick(View view, int position, FlowLayout parent); }

    public interface OnSelectListener { void onSelected(Set<Integer> selectPosSet); }

    private TagAdapter mTagAdapter;
    private OnTagClickListener mOnTagClickListener;
    private OnSelectListener mOnSelectListener;
    private final Set<Integer> mSelectedView = new HashSet<>();

    public TagFlowLayout(Context context) { super(context); }

    public TagFlowLayout(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setOnTagClickListener(OnTagClickListener listener) { mOnTagClickListener = listener; }

    public void setOnSelectListener(OnSelectListener listener) { mOnSelectListener = listener; }

    public TagAdapter getAdapter() { return mTagAdapter; }

    public void setAdapter(TagAdapter adapter) {
        mTagAdapter = adapter;
        adapter.attach(this);
        mSelectedView.clear();
        changeAdapter();
    }

    public Set<Integer> getSelectedList() { return new HashSet<>(mSelectedView); }

    @SuppressWarnings("unchecked")
    void changeAdapter() {
        removeAllViews();
        for (int i = 0; i < mTagAdapter.getCount(); i++) {
            final int position = i;
            // Each adapter view becomes a direct child and selection has no cap, unlike the
            // library, which wraps each view in a checkable TagView and can cap selection by a
            // max-select setting.
            final View tagView = mTagAdapter.getView(this, i, mTagAdapter.getItem(i));
            tagView.setSelected(mSelectedView.contains(i));
            tagView.setOnClickListener(v -> {
                if (!mSelectedView.remove(position)) mSelectedView.add(position);
                tagView.setSelected(mSelectedView.contains(position));
                if (mOnTagClickListener != null) mOnTagClickListener.onTagClick(tagView, position, this);
                if (mOnSelectListener != null) mOnSelectListener.onSelected(new HashSet<>(mSelectedView));
            });
            addView(tagView);
        }
    }
}
