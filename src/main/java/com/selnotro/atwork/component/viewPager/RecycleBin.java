package com.selnotro.atwork.component.viewPager;

import android.util.SparseArray;
import android.view.View;

/**
 * The scrap cache of RecyclingPagerAdapter: pages taken off the pager, kept by view type for the
 * next page of the same type, the one of the same position first.
 */
class RecycleBin {

    private SparseArray<View>[] mScrapViews;

    @SuppressWarnings("unchecked")
    void setViewTypeCount(int viewTypeCount) {
        if (viewTypeCount < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        mScrapViews = new SparseArray[viewTypeCount];
        for (int i = 0; i < viewTypeCount; i++) {
            mScrapViews[i] = new SparseArray<>();
        }
    }

    void addScrapView(View scrap, int position, int viewType) {
        if (viewType < 0 || viewType >= mScrapViews.length) {
            return;
        }
        mScrapViews[viewType].put(position, scrap);
    }

    View getScrapView(int position, int viewType) {
        if (viewType < 0 || viewType >= mScrapViews.length) {
            return null;
        }
        SparseArray<View> scraps = mScrapViews[viewType];
        int size = scraps.size();
        if (0 == size) {
            return null;
        }
        int index = scraps.indexOfKey(position);
        if (index < 0) {
            index = size - 1;
        }
        View view = scraps.valueAt(index);
        scraps.removeAt(index);
        return view;
    }

    /** the cache forgets views that are on a pager again (active), so none is handed out twice */
    void scrapActiveViews() {
        for (SparseArray<View> scraps : mScrapViews) {
            for (int i = scraps.size() - 1; i >= 0; i--) {
                if (null != scraps.valueAt(i).getParent()) {
                    scraps.removeAt(i);
                }
            }
        }
    }
}
