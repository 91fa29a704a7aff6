/*
 * Holds one employee record as Gson fills it from the server's JSON (the @Expose and
 * @SerializedName fields), next to a few fields the app sets for display. As a ShowListItem it
 * answers list rows: its id is the user id, and its title falls back from mShowName to name to
 * username. Parcelling writes the whole object through Java serialization, so every field added
 * must be serializable or transient.
 */
package com.selnotro.atwork.infrastructure.model;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.employee.Position;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A user's card in one organization: the org's name for them, positions, phones. */
public class Employee implements ShowListItem, Serializable {

    @Expose
    @SerializedName("id")
    public String id;
    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("domain_id")
    public String domainId;
    @Expose
    @SerializedName("org_code")
    public String orgCode;
    @Expose
    @SerializedName("username")
    public String username;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("pinyin")
    public String pinYin;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    @Expose
    @SerializedName("mobile")
    public String mobile;
    @Expose
    @SerializedName("other_phone")
    public String otherPhone;
    @Expose
    @SerializedName("email")
    public String email;
    /**
     * Starts empty so getInfo can test isEmpty; getInfo reads only the first entry.
     */
    @Expose
    @SerializedName("positions")
    public List<Position> positions = new ArrayList<>();

    /**
     * When non-empty it wins over name and username in getShowName.
     */
    public String mShowName;
    public boolean mOnline;
    public boolean mSelect;
    /** when the employee read (confirmed) the message shown, 0 when not */
    public long mReadTime;

    /**
     * One user id per employee, in list order, duplicates kept; a null list gives an empty list.
     * Example: employees with user ids u1 and u2 give [u1, u2].
     */
    public static List<String> toUserIdList(List<Employee> employeeList) {
        List<String> ids = new ArrayList<>();
        if (employeeList != null) {
            for (Employee employee : employeeList) {
                ids.add(employee.userId);
            }
        }
        return ids;
    }

    public String getShowName() {
        if (!TextUtils.isEmpty(mShowName)) {
            return mShowName;
        }
        // Example: an empty name and username "li" give "li"; the result is null when name is
        // empty and username is null.
        return TextUtils.isEmpty(name) ? username : name;
    }

    @Override
    public String getId() {
        // Answers userId rather than the record's id field, so callers of getId get the user.
        return userId;
    }

    @Override
    public String getDomainId() {
        return domainId;
    }

    @Override
    public boolean isOnline() {
        return mOnline;
    }

    @Override
    public String getTitle() {
        return getShowName();
    }

    @Override
    public String getAvatar() {
        return avatar;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getTitlePinyin() {
        return pinYin == null ? "" : pinYin;
    }

    @Override
    public String getInfo() {
        return positions.isEmpty() ? "" : positions.get(0).toString();
    }

    @Override
    public String getParticipantTitle() {
        return getShowName();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getShowName();
    }

    @Override
    public boolean isSelect() {
        return mSelect;
    }

    @Override
    public void select(boolean select) {
        mSelect = select;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes through Java serialization; createFromParcel reads it back with
        // readSerializable, so the two must stay paired.
        dest.writeSerializable(this);
    }

    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel source) {
            return (Employee) source.readSerializable();
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };
}
