/*
 * Models a section title row in search results, adding a center flag to what SearchMoreTipItem
 * holds and carrying that flag through a Parcel.
 */
package com.selnotro.atwork.modules.search.model;

import android.os.Parcel;
import android.os.Parcelable;

/** A section title row of a search result list; a centered one is a tip rather than a title. */
public class SearchTextTitleItem extends SearchMoreTipItem {

    public boolean center = false;

    public SearchTextTitleItem(String title) {
        this.titleText = title;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Written after the parent's fields as one byte, 1 for true and 0 for false; the Parcel
        // constructor reads it back at the same position, after super(in).
        dest.writeByte(center ? (byte) 1 : (byte) 0);
    }

    protected SearchTextTitleItem(Parcel in) {
        super(in);
        this.center = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SearchTextTitleItem> CREATOR = new Parcelable.Creator<SearchTextTitleItem>() {
        @Override
        public SearchTextTitleItem createFromParcel(Parcel source) {
            return new SearchTextTitleItem(source);
        }

        @Override
        public SearchTextTitleItem[] newArray(int size) {
            return new SearchTextTitleItem[size];
        }
    };
}
