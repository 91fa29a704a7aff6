package com.velbevan.workplus.ui.component.item;

import com.selnotro.atwork.R;
import com.selnotro.atwork.component.recyclerview.LoadMoreView;

/** The "load more" row of contact-style lists: the app's loading, failure and end texts. */
public class BaseContactItemLoadMoreView extends LoadMoreView {

    @Override
    public int getLoadingText() {
        return R.string.load_more_loading;
    }

    @Override
    public int getLoadFailText() {
        return R.string.load_more_failed;
    }

    @Override
    public int getLoadEndText() {
        return R.string.load_more_end;
    }
}
