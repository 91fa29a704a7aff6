package com.selnotro.atwork.component.recyclerview;

import androidx.annotation.StringRes;

/**
 * The texts of a quick adapter's "load more" row while it loads, after a failure and at the end;
 * a screen sets its own with BaseQuickAdapter.setLoadMoreView.
 */
public abstract class LoadMoreView {

    @StringRes
    public abstract int getLoadingText();

    @StringRes
    public abstract int getLoadFailText();

    @StringRes
    public abstract int getLoadEndText();
}
