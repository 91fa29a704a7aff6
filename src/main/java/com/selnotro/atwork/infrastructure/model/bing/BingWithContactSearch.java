/*
 * Wraps a contact ShowListItem with a count so that it can appear as a row in a ShowListItem list.
 * Only getId and getDomainId reach the wrapped contact. Title pinyin is empty, the other display
 * getters return null or false, and select does nothing. The contact and the count are parcelled
 * in that order and read back in the same order.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * 通讯录搜索结果包装result
 *
 */
public class BingWithContactSearch implements ShowListItem {

    /**
     * Must be set before getId or getDomainId is called, since both dereference it without a null
     * check.
     */
    public ShowListItem mContact;
    public int mCount;

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getId() {
        return mContact.getId();
    }

    @Override
    public String getDomainId() {
        return mContact.getDomainId();
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class of the contact, so any ShowListItem
        // implementation can be stored here. A null contact reads back as null.
        dest.writeParcelable(mContact,flags);
        dest.writeInt(mCount);
    }

    public  BingWithContactSearch() {

    }

    protected BingWithContactSearch(Parcel in) {
        // The class recorded by writeParcelable must be resolvable through ShowListItem's class
        // loader, or the contact cannot be rebuilt.
        mContact = in.readParcelable(ShowListItem.class.getClassLoader());
        mCount = in.readInt();
    }

    public static final Parcelable.Creator<BingWithContactSearch> CREATOR = new Parcelable.Creator<BingWithContactSearch>() {
        @Override
        public BingWithContactSearch createFromParcel(Parcel source) {
            return new BingWithContactSearch(source);
        }

        @Override
        public BingWithContactSearch[] newArray(int size) {
            return new BingWithContactSearch[size];
        }
    };

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return null;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public void select(boolean select) {

    }
}
