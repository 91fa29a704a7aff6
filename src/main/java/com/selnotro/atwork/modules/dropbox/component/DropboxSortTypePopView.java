/*
 * A container that inflates the sort-type popup layout into itself and does nothing else. Every
 * constructor runs the same inflation, so it can be built in code or from XML, and its child views
 * are reached through the ids of that layout.
 */
package com.selnotro.atwork.modules.dropbox.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.selnotro.atwork.R;

public class DropboxSortTypePopView extends RelativeLayout {

    public DropboxSortTypePopView(Context context) {
        super(context);
        initViews(context);
    }

    public DropboxSortTypePopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public DropboxSortTypePopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.item_sort_type_pop_view, this);
    }
}
