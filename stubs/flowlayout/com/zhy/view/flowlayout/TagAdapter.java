// Stand-in for flowlayout-lib's TagAdapter (com.zhy:flowlayout-lib, not on Maven Central): the tags
// a TagFlowLayout shows, one view each.
package com.zhy.view.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class TagAdapter<T> {
    private List<T> mTagDatas;
    private TagFlowLayout mLayout;

    public TagAdapter(List<T> datas) { mTagDatas = datas == null ? new ArrayList<T>() : datas; }

    public int getCount() { return mTagDatas.size(); }

    public T getItem(int position) { return mTagDatas.get(position); }

    public abstract View getView(FlowLayout parent, int position, T t);

    void attach(TagFlowLayout layout) { mLayout = layout; }

    public void notifyDataChanged() { if (mLayout != null) mLayout.changeAdapter(); }
}
