/*
 * Holds one member of a calendar group's share list, decoded by Gson under the JSON keys named in
 * its SerializedName annotations and carried across Android Parcels. Its fields have no initial
 * values, so strings stay null and numbers stay zero when a key is missing. CalendarDetailData
 * keeps a list of these in its shares field.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**当时分享组中的用户对象*/

public class CalendarSharesData implements Parcelable{

    public static final String CALENDAR_SHARE_DATA = "CALENDAR_SHARE_DATA";

    // 分享人的日历组id
    @SerializedName("calendar_id")
    public String calendarId;

    // 域id
    @SerializedName("domain_id")
    public String domainId;

    // 日历组的名字
    @SerializedName("name")
    public String name;

    // 分享人的角色,owner或share
    @SerializedName("role")
    public String role;

    // 分享人的userId
    @SerializedName("user_id")
    public String userId;

    // 分享人的名字
    @SerializedName("username")
    public String username;

    // 创建时间
    @SerializedName("create_time")
    public long createTime;

    // 是否被关闭
    @SerializedName("disabled")
    public boolean disabled;

    // 更新时间
    @SerializedName("modify_time")
    public long modifyTime;

    // 头像
    @SerializedName("avatar")
    public String avatar;

    public CalendarSharesData() {

    }

    /**
     * The parcel layout places disabled before createTime and modifyTime, unlike the field
     * declaration order. writeToParcel and this constructor must keep that same sequence, or the
     * byte and the longs would be read misaligned.
     */
    protected CalendarSharesData(Parcel in) {
        calendarId = in.readString();
        domainId = in.readString();
        name = in.readString();
        role = in.readString();
        userId = in.readString();
        username = in.readString();
        disabled = in.readByte() != 0;
        createTime = in.readLong();
        modifyTime = in.readLong();
        avatar = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(calendarId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(role);
        dest.writeString(userId);
        dest.writeString(username);
        // Stored as one byte, 1 or 0, which the constructor reads back as true for any nonzero
        // value.
        dest.writeByte((byte) (disabled ? 1 : 0));
        dest.writeLong(createTime);
        dest.writeLong(modifyTime);
        dest.writeString(avatar);
    }

    public static final Creator<CalendarSharesData> CREATOR = new Creator<CalendarSharesData>() {
        @Override
        public CalendarSharesData createFromParcel(Parcel in) {
            return new CalendarSharesData(in);
        }

        @Override
        public CalendarSharesData[] newArray(int size) {
            return new CalendarSharesData[size];
        }
    };


    /** The name to show for the user the calendar is shared with. */
    public String getShowName() {
        // Returns the name field as it is, which is null if the JSON had no name key.
        return name;
    }
}
