/*
 * A search title item that also carries a BingWithContactSearch and can be passed through a
 * Parcel. It writes and reads its own fields after the parent's fields.
 */
package com.selnotro.atwork.modules.bing.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.bing.BingWithContactSearch;
import com.selnotro.atwork.modules.search.model.SearchTextTitleItem;

public class SearchBingTextTitleItem extends SearchTextTitleItem {

    public BingWithContactSearch mBingWithContactSearch;


    public SearchBingTextTitleItem(String title) {
        super(title);
    }

    /**
     * After the parent writes its fields, this writes the bing search, titleText and center, in
     * that order. The Parcel constructor must read them in exactly the same order, so any change
     * has to be made in both places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.mBingWithContactSearch, flags);
        dest.writeString(this.titleText);
        dest.writeByte(center ? (byte) 1 : (byte) 0);
    }

    protected SearchBingTextTitleItem(Parcel in) {
        super(in);
        this.mBingWithContactSearch = in.readParcelable(BingWithContactSearch.class.getClassLoader());
        this.titleText = in.readString();
        // center is stored as one byte: 1 for true and 0 for false, and any nonzero byte reads
        // back as true.
        this.center = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds items from a Parcel through this creator, which delegates to the protected
     * Parcel constructor.
     */
    public static final Parcelable.Creator<SearchBingTextTitleItem> CREATOR = new Parcelable.Creator<SearchBingTextTitleItem>() {
        @Override
        public SearchBingTextTitleItem createFromParcel(Parcel source) {
            return new SearchBingTextTitleItem(source);
        }

        @Override
        public SearchBingTextTitleItem[] newArray(int size) {
            return new SearchBingTextTitleItem[size];
        }
    };
}
