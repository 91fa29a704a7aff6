/*
 * Holds one member of a discussion as the server's JSON gives it, and shows it in contact-style
 * lists through ShowListItem. The name serves as the title, the participant title, the localized
 * title and the pinyin. The member is Parcelable by way of Java serialization: the whole object
 * goes into the parcel as one Serializable and comes back as one, so there is no per-field order
 * to keep.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/** A member of a discussion (group chat); it shows in contact lists as itself. */
public class DiscussionMember implements ShowListItem, Serializable {

    @Expose
    @SerializedName("user_id")
    public String userId;
    @Expose
    @SerializedName("domain_id")
    public String domainId;
    @Expose
    @SerializedName("name")
    public String name;
    @Expose
    @SerializedName("avatar")
    public String avatar;
    /** Ids of the template member tags this member carries. */
    @Expose
    @SerializedName("tags")
    public List<String> tags;

    public String discussionId;

    public boolean mSelect;

    @Override public String getId() { return userId; }
    @Override public String getDomainId() { return domainId; }
    @Override public boolean isOnline() { return false; }
    @Override public String getTitle() { return name; }
    @Override public String getAvatar() { return avatar; }
    @Override public String getStatus() { return null; }
    /**
     * Uses the name itself as the pinyin key, and "" when the name is null.
     */
    @Override public String getTitlePinyin() { return name == null ? "" : name; }
    @Override public String getInfo() { return null; }
    @Override public String getParticipantTitle() { return name; }
    /**
     * Returns the name as is; the context is not used.
     */
    @Override public String getTitleI18n(Context context) { return name; }
    @Override public boolean isSelect() { return mSelect; }
    @Override public void select(boolean select) { mSelect = select; }
    @Override public int describeContents() { return 0; }
    /**
     * Writes the whole object with Java serialization, and the CREATOR reads it back with
     * readSerializable and a cast, so the class must stay Serializable.
     */
    @Override public void writeToParcel(Parcel dest, int flags) { dest.writeSerializable(this); }

    public static final Creator<DiscussionMember> CREATOR = new Creator<DiscussionMember>() {
        @Override public DiscussionMember createFromParcel(Parcel source) { return (DiscussionMember) source.readSerializable(); }
        @Override public DiscussionMember[] newArray(int size) { return new DiscussionMember[size]; }
    };
}
