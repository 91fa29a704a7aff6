/*
 * Holds a schedule owner's identity from JSON and passes it by Parcel, with the seven strings
 * written and read in one shared order. getName picks a display name, falling back from name to
 * username and then to an empty string.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 日程负责人
 */
public class SchedulesOwnerData implements Parcelable {

    @SerializedName("schedule_id")
    public String scheduleId = ""; //	：日程ID

    @SerializedName("domain_id")
    public String domainId = ""; //	：所属域ID

    @SerializedName("name")
    public String name = ""; //     ：与属主关联的名字

    @SerializedName("avatar")
    public String avatar = ""; // ：与属主关联的的头像

    @SerializedName("user_id")
    public String userId = ""; //    ：userId

    @SerializedName("username")
    public String username = ""; //     ：userName

    @SerializedName("operator")
    public String operator = ""; //     ：接口调用人


    public SchedulesOwnerData() {

    }

    /**
     * Reads in the order writeToParcel writes, so reordering one side without the other would swap
     * field values.
     */
    protected SchedulesOwnerData(Parcel in) {
        scheduleId = in.readString();
        domainId = in.readString();
        name = in.readString();
        avatar = in.readString();
        userId = in.readString();
        username = in.readString();
        operator = in.readString();
    }

    public static final Creator<SchedulesOwnerData> CREATOR = new Creator<SchedulesOwnerData>() {
        @Override
        public SchedulesOwnerData createFromParcel(Parcel in) {
            return new SchedulesOwnerData(in);
        }

        @Override
        public SchedulesOwnerData[] newArray(int size) {
            return new SchedulesOwnerData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(scheduleId);
        dest.writeString(domainId);
        dest.writeString(name);
        dest.writeString(avatar);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(operator);
    }

    /**
     * 优先返回 name 成员变量中的字段，其次 username 中的字段
     */
    public String getName() {
        // TextUtils.isEmpty treats both null and "" as empty, so an empty name falls through. For
        // example, name "" with username "u1" returns "u1", and when both are empty the result is
        // "" rather than null.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (!TextUtils.isEmpty(username)) {
            return username;
        }

        return "";
    }

}
