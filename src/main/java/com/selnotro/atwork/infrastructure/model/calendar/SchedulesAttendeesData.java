/*
 * Describes one schedule attendee whose fields Gson fills from JSON, and the string constants are
 * values of its status field. Parcel transfer carries the seven string fields but not excludes, so
 * an attendee rebuilt from a parcel has an empty excludes list.
 */
package com.selnotro.atwork.infrastructure.model.calendar;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 日程参与者
 */
public class SchedulesAttendeesData implements Parcelable, Serializable {

    public static final String ACCEPTED = "accepted"; //已接受
    public static final String PENDING = "pending"; //待处理
    public static final String REJECTED = "rejected"; //拒绝的
    // 初始化状态
    public static final String INIT = "init";
    // 都已接受, 属于 status 的一种
    public static final String ALL_ACCEPTED = "all_accepted";

    @SerializedName("domain_id")
    public String domainId = ""; //所属域ID

    @SerializedName("user_id")
    public String userId = ""; //  ：用户id

    @SerializedName("username")
    public String username = ""; //  ：用户账号id

    @SerializedName("name")
    public String name = ""; //：用户名字

    @SerializedName("status")
    public String status = ""; //：对该日程的状态

    @SerializedName("avatar")
    public String avatar = ""; //用户头像

    /**
     * The JSON key id lands here, not in a field named id.
     */
    @SerializedName("id")
    public String scheduleId = ""; //日程ID

    @SerializedName("excludes")
    public ArrayList<ExcludeBaseData> excludes = new ArrayList<>();


    public SchedulesAttendeesData() {

    }


    /**
     * Reads avatar last because writeToParcel writes it after scheduleId rather than in
     * declaration order; the two methods must change together.
     */
    protected SchedulesAttendeesData(Parcel in) {
        domainId = in.readString();
        userId = in.readString();
        username = in.readString();
        name = in.readString();
        status = in.readString();
        scheduleId = in.readString();
        avatar = in.readString();
    }

    public static final Creator<SchedulesAttendeesData> CREATOR = new Creator<SchedulesAttendeesData>() {
        @Override
        public SchedulesAttendeesData createFromParcel(Parcel in) {
            return new SchedulesAttendeesData(in);
        }

        @Override
        public SchedulesAttendeesData[] newArray(int size) {
            return new SchedulesAttendeesData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(domainId);
        dest.writeString(userId);
        dest.writeString(username);
        dest.writeString(name);
        dest.writeString(status);
        dest.writeString(scheduleId);
        dest.writeString(avatar);
    }
}
