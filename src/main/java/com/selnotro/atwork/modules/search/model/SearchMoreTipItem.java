/*
 * List item that carries only a title and a search category. It satisfies ShowListItem by
 * returning null, false or empty for the other properties, and both title getters return
 * titleText. As a Parcelable, writeToParcel writes the title and then the category ordinal, and
 * the protected Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

public class SearchMoreTipItem implements ShowListItem {


    public String titleText;

    public SearchContent searchContent;

    @Override
    public String getId() {
        return null;
    }

    @Override
    public String getDomainId() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getTitle() {
        return titleText;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        // Returns an empty string rather than null, unlike the other unused getters.
        return "";
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return titleText;
    }

    @Override
    public String getTitleI18n(Context context) {
        return getTitle();
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    /**
     * Ignores its argument, so isSelect stays false.
     */
    @Override
    public void select(boolean select) {

    }

    public SearchMoreTipItem() {
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.titleText);
        // -1 marks a null category. For example, SEARCH_USER is written as 2.
        dest.writeInt(this.searchContent == null ? -1 : this.searchContent.ordinal());
    }

    protected SearchMoreTipItem(Parcel in) {
        this.titleText = in.readString();
        int tmpSearchContent = in.readInt();
        // Decodes 2 back through values()[2], which only holds while both sides share the same
        // enum order.
        this.searchContent = tmpSearchContent == -1 ? null : SearchContent.values()[tmpSearchContent];
    }

    public static final Parcelable.Creator<SearchMoreTipItem> CREATOR = new Parcelable.Creator<SearchMoreTipItem>() {
        @Override
        public SearchMoreTipItem createFromParcel(Parcel source) {
            return new SearchMoreTipItem(source);
        }

        @Override
        public SearchMoreTipItem[] newArray(int size) {
            return new SearchMoreTipItem[size];
        }
    };
}
