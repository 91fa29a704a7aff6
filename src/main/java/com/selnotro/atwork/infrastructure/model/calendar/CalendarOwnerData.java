/*
 * Holds the owner record of a calendar group, decoded by Gson under the JSON keys named in its
 * SerializedName annotations. Every field is a String that defaults to empty. The five strings are
 * parcelled in declaration order, and CalendarDetailData nests this object in its own parcel
 * through writeParcelable.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 日历组中,日历所有者
 */

public class CalendarOwnerData implements Parcelable{

    // 域id
    @SerializedName("domain_id")
    public String domainId = "";

    // 用户名
    @SerializedName("name")
    public String name = "";

    // 当前用户所在日历组的角色,0为owner,1为share
    @SerializedName("role")
    public String role = "";

    // 当前用户所在日历组的id
    @SerializedName("user_id")
    public String userId = "";

    @SerializedName("username")
    public String username = "";


    public CalendarOwnerData() {

    }

    /**
     * Must read the strings in the same order writeToParcel writes them, since strings carry no
     * field names. A field that was null when written reads back as null, not as the empty
     * default.
     */
    protected CalendarOwnerData(Parcel in) {
        domainId = in.readString();
        name = in.readString();
        role = in.readString();
        userId = in.readString();
        username = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(userId);
        dest.writeString(username);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used when CalendarDetailData's Parcel constructor calls readParcelable with this class's
     * loader.
     */
    public static final Creator<CalendarOwnerData> CREATOR = new Creator<CalendarOwnerData>() {
        @Override
        public CalendarOwnerData createFromParcel(Parcel in) {
            return new CalendarOwnerData(in);
        }

        @Override
        public CalendarOwnerData[] newArray(int size) {
            return new CalendarOwnerData[size];
        }
    };

}
