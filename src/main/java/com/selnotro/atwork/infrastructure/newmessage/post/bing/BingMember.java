/*
 * Represents a Bing member and extends UserHandleInfo with a display name and a selection flag so
 * it can appear in pick lists through ShowListItem. Members are built from Gson maps holding
 * user_id, domain_id, name and avatar, or are restored from a Parcel after the superclass state.
 * The selection flag exists only in memory, because neither the map parser nor the parcel code
 * touches it.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.user.UserHandleInfo;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class BingMember extends UserHandleInfo implements Parcelable, ShowListItem {


    /**
     * UI selection state; it is not read from the map or written to the parcel.
     */
    public boolean mSelect = false;


    /**
     * Serialized under "name"; both getTitle and getParticipantTitle return it.
     */
    @Expose
    @SerializedName("name")
    public String mShowName;

    public BingMember() {

    }


    /**
     * Null input gives an empty list; each element must be a LinkedTreeMap or the cast throws
     * ClassCastException.
     */
    public static List<BingMember> getBingMemberList(Object object) {
        List<BingMember> bingMemberList = new ArrayList<>();
        if (null == object) {
            return bingMemberList;
        }

        List list = (List) object;
        for (Object item : list) {
            LinkedTreeMap itemTreeMap = (LinkedTreeMap) item;

            BingMember bingMember = getBingMember(itemTreeMap);
            bingMemberList.add(bingMember);
        }

        return bingMemberList;
    }


    /**
     * Only the four map keys are copied, so mStatus keeps its inherited value.
     */
    public static BingMember getBingMember(Object object) {
        LinkedTreeMap itemTreeMap = (LinkedTreeMap) object;

        BingMember bingMember = new BingMember();
        bingMember.mUserId = (String) itemTreeMap.get("user_id");
        bingMember.mDomainId = (String) itemTreeMap.get("domain_id");
        bingMember.mShowName = (String) itemTreeMap.get("name");
        bingMember.mAvatar = (String) itemTreeMap.get("avatar");

        return bingMember;
    }


    /**
     * Reads after the superclass fields, in the same order writeToParcel writes them; any change
     * to one must be mirrored in the other.
     */
    protected BingMember(Parcel in) {
        super(in);
        mShowName = in.readString();
        mShowName = in.readString();
        mAvatar = in.readString();
        mStatus = in.readString();
        mUserId = in.readString();
        mDomainId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mShowName);
        dest.writeString(mShowName);
        dest.writeString(mAvatar);
        dest.writeString(mStatus);
        dest.writeString(mUserId);
        dest.writeString(mDomainId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BingMember> CREATOR = new Creator<BingMember>() {
        @Override
        public BingMember createFromParcel(Parcel in) {
            return new BingMember(in);
        }

        @Override
        public BingMember[] newArray(int size) {
            return new BingMember[size];
        }
    };

    @Override
    public String getTitle() {
        return mShowName;
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getParticipantTitle() {
        return mShowName;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public String getAvatar() {
        return mAvatar;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return "";
    }

    @Override
    public String getId() {
        return mUserId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }


    /**
     * Toggles selection, unlike select(boolean), which sets it; for example, false becomes true.
     */
    public void select() {
        mSelect = !mSelect;
    }

    @Override
    public boolean isOnline() {
        return false;
    }
}
