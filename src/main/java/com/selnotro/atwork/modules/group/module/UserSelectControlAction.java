/*
 * Carries the options UserSelectActivity is opened with, as one Parcelable in its intent.
 * writeToParcel writes the fields in a fixed order, and the Parcel constructor, reached through
 * CREATOR, reads them back in that same order. A field added to one must be added at the same
 * place in the other. Booleans travel as 1 or 0 ints, the two enums as Serializable values, and
 * the picked contacts as a list.
 */
package com.selnotro.atwork.modules.group.module;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.modules.group.activity.UserSelectActivity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** How UserSelectActivity is opened: what the pick is for, who is picked already, and its rules. */
public class UserSelectControlAction implements Parcelable {

    /**
     * Starts as SELECT; mSelectAction has no default and stays null until it is set.
     */
    private UserSelectActivity.SelectMode mSelectMode = UserSelectActivity.SelectMode.SELECT;

    private UserSelectActivity.SelectAction mSelectAction;

    /**
     * Starts empty, and the setter and the Parcel constructor each store a new list, so it is
     * never null.
     */
    private List<? extends ShowListItem> mSelectedContacts = new ArrayList<>();

    /** whether the contacts picked already may not be unpicked */
    private boolean mNeedSetNotAllowList = true;

    /** whether the login user is left out of the choice */
    private boolean mSuggestiveHideMe;

    /** whether confirming with nobody picked is allowed */
    private boolean mSelectCanNoOne;

    /** whether the pick is kept for a light app (Cordova) to read */
    private boolean mNeedCacheForCordova;

    /** the tag of the screen that opened it */
    private String mFromTag;

    public UserSelectControlAction() {
    }

    /**
     * Reads in the order writeToParcel writes: mode, action, contacts, the four flags, then the
     * tag; a 1 read back means true and anything else false.
     */
    protected UserSelectControlAction(Parcel in) {
        mSelectMode = (UserSelectActivity.SelectMode) in.readSerializable();
        mSelectAction = (UserSelectActivity.SelectAction) in.readSerializable();
        List<ShowListItem> contacts = new ArrayList<>();
        // readList fills the given list; ShowListItem's class loader is passed so the element
        // classes that writeList wrote can be found.
        in.readList(contacts, ShowListItem.class.getClassLoader());
        mSelectedContacts = contacts;
        mNeedSetNotAllowList = 1 == in.readInt();
        mSuggestiveHideMe = 1 == in.readInt();
        mSelectCanNoOne = 1 == in.readInt();
        mNeedCacheForCordova = 1 == in.readInt();
        mFromTag = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeSerializable(mSelectMode);
        dest.writeSerializable(mSelectAction);
        // writeList writes each element by its own type, so every picked contact must be of a type
        // a Parcel can write.
        dest.writeList(mSelectedContacts);
        dest.writeInt(mNeedSetNotAllowList ? 1 : 0);
        dest.writeInt(mSuggestiveHideMe ? 1 : 0);
        dest.writeInt(mSelectCanNoOne ? 1 : 0);
        dest.writeInt(mNeedCacheForCordova ? 1 : 0);
        dest.writeString(mFromTag);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    /**
     * The platform calls createFromParcel to rebuild the object on the receiving side, and
     * newArray for arrays of it.
     */
    public static final Creator<UserSelectControlAction> CREATOR = new Creator<UserSelectControlAction>() {
        @Override
        public UserSelectControlAction createFromParcel(Parcel in) {
            return new UserSelectControlAction(in);
        }

        @Override
        public UserSelectControlAction[] newArray(int size) {
            return new UserSelectControlAction[size];
        }
    };

    public UserSelectActivity.SelectMode getSelectMode() {
        return mSelectMode;
    }

    public void setSelectMode(UserSelectActivity.SelectMode selectMode) {
        this.mSelectMode = selectMode;
    }

    public UserSelectActivity.SelectAction getSelectAction() {
        return mSelectAction;
    }

    public void setSelectAction(UserSelectActivity.SelectAction selectAction) {
        this.mSelectAction = selectAction;
    }

    public List<? extends ShowListItem> getSelectedContacts() {
        return mSelectedContacts;
    }

    public void setSelectedContacts(List<? extends ShowListItem> selectedContacts) {
        // Copies the list, so edits the caller makes afterwards don't change what is passed on;
        // null gives an empty list.
        this.mSelectedContacts = null == selectedContacts ? new ArrayList<>() : new ArrayList<>(selectedContacts);
    }

    public boolean getNeedSetNotAllowList() {
        return mNeedSetNotAllowList;
    }

    public void setNeedSetNotAllowList(boolean needSetNotAllowList) {
        this.mNeedSetNotAllowList = needSetNotAllowList;
    }

    public boolean getSuggestiveHideMe() {
        return mSuggestiveHideMe;
    }

    public void setSuggestiveHideMe(boolean suggestiveHideMe) {
        this.mSuggestiveHideMe = suggestiveHideMe;
    }

    public boolean getSelectCanNoOne() {
        return mSelectCanNoOne;
    }

    public void setSelectCanNoOne(boolean selectCanNoOne) {
        this.mSelectCanNoOne = selectCanNoOne;
    }

    public boolean getNeedCacheForCordova() {
        return mNeedCacheForCordova;
    }

    public void setNeedCacheForCordova(boolean needCacheForCordova) {
        this.mNeedCacheForCordova = needCacheForCordova;
    }

    public String getFromTag() {
        return mFromTag;
    }

    public void setFromTag(String fromTag) {
        this.mFromTag = fromTag;
    }
}
