package com.selnotro.atwork.modules.file.adapter;

import androidx.viewpager.widget.PagerAdapter;

/** The pages of the large image viewer: one picture, video or file a page, made by the subclass. */
public abstract class EnlargedImageAdapter extends PagerAdapter {

    /** Pages are made again on every data change, so a removed message does not keep its page. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
