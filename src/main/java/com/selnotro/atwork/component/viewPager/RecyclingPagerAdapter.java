package com.selnotro.atwork.component.viewPager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.HashMap;
import java.util.Map;

/**
 * PagerAdapter that keeps destroyed page views by view type and hands them back as convertView for
 * later pages.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    static final int IGNORE_ITEM_VIEW_TYPE = -1;

    private final RecycleBin recycleBin;
    private final HashMap<Integer, View> viewData = new HashMap<>();

    RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // This runs inside the constructor, so getViewTypeCount must not rely on subclass fields
        // set afterwards.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    @Override
    public void notifyDataSetChanged() {
        // Active views go back to the scrap cache first; then every page still attached is
        // refreshed in place through refreshView.
        recycleBin.scrapActiveViews();

        for (Map.Entry<Integer, View> entry : viewData.entrySet()) {
            refreshView(entry.getKey(), entry.getValue());
        }
        super.notifyDataSetChanged();
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        final int viewType = getItemViewType(position);
        final View view;
        if (viewType != IGNORE_ITEM_VIEW_TYPE) {
            // Pages of IGNORE_ITEM_VIEW_TYPE skip the cache and always get a null convertView.
            final View scrapView = recycleBin.getScrapView(position, viewType);
            view = getView(position, scrapView, container);
        } else {
            view = getView(position, null, container);
        }
        container.addView(view);
        // Keyed by position; a repeated position replaces the older view.
        viewData.put(position, view);
        return view;
    }

    public abstract void refreshView(int position, View v);

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {

        try {
            // Remove view from container
            final View view = (View) object;
            container.removeView(view);

            final int viewType = getItemViewType(position);
            // Save view to scrap cache, if enabled
            if (viewType != IGNORE_ITEM_VIEW_TYPE) {
                recycleBin.addScrapView(view, position, viewType);
            }
            viewData.remove(position);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the key, so identity comparison is enough.
        return view == object;
    }

    /**
     * Return the View to display on position #position.
     * Try to reuse passed 'convertView' or create new view.
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    /**
     * Return the number view types that will be requested by this adapter
     * (i.e. number of layouts that will be used).
     */
    public int getViewTypeCount() {
        return 1;
    }

    /**
     * Return the view type id for position #position.
     * Return IGNORE_ITEM_VIEW_TYPE to disable view recycling.
     */
    public int getItemViewType(int position) {
        return 0;
    }

}
