package com.selnotro.atwork.modules.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/** The "more" row closing a section of search results; it leads to the page of its search content. */
public class SearchMoreItem extends SearchMoreTipItem {

    public SearchMoreItem(String title, SearchContent searchContent) {
        this.titleText = title;
        this.searchContent = searchContent;
    }

    protected SearchMoreItem(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<SearchMoreItem> CREATOR = new Parcelable.Creator<SearchMoreItem>() {
        @Override
        public SearchMoreItem createFromParcel(Parcel source) {
            return new SearchMoreItem(source);
        }

        @Override
        public SearchMoreItem[] newArray(int size) {
            return new SearchMoreItem[size];
        }
    };
}
