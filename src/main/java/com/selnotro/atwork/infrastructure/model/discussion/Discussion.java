/*
 * Models a discussion (group chat) as the server's JSON gives it, and as an item of contact-style
 * lists through ShowListItem, where the title, pinyin and info come from the name, pinyin and
 * intro fields. It moves between screens by Parcel: the constructor reads the fields in exactly
 * the order writeToParcel writes them. Identity is the discussion id alone, so equals and hashCode
 * ignore every other field.
 */
package com.selnotro.atwork.infrastructure.model.discussion;

import android.content.Context;
import android.os.Parcel;
import android.text.TextUtils;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.template.DiscussionTemplate;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/** A discussion (group chat): id, name, avatar, owner, org it belongs to, and its members. */
public class Discussion implements ShowListItem {

    @Expose
    @SerializedName("discussion_id")
    public String mDiscussionId;
    @Expose
    @SerializedName("domain_id")
    public String mDomainId;
    @Expose
    @SerializedName("name")
    public String mName;
    @Expose
    @SerializedName("pinyin")
    public String mPinyin;
    @Expose
    @SerializedName("avatar")
    public String mAvatar;
    @Expose
    @SerializedName("owner")
    public String mOwner;
    @Expose
    @SerializedName("org_id")
    public String mOrgId;
    @Expose
    @SerializedName("org_code")
    public String mOrgCode;
    @Expose
    @SerializedName("intro")
    public String mIntro;
    @Expose
    @SerializedName("members")
    public List<DiscussionMember> mMemberList = new ArrayList<>();
    @Expose
    @SerializedName("template")
    public DiscussionTemplate discussionTemplate;

    /** The members as contacts, filled when the discussion's members are loaded for showing. */
    public List<ShowListItem> mMemberContactList = new ArrayList<>();

    public boolean mSelect;

    public Discussion() {
    }

    /** Parcelable only (not Serializable), so an intent extra of it has one meaning. */
    protected Discussion(Parcel in) {
        // Each read must match the write at the same position in writeToParcel. A new field has to
        // go into both methods in the same slot, or every later field shifts.
        mDiscussionId = in.readString();
        mDomainId = in.readString();
        mName = in.readString();
        mPinyin = in.readString();
        mAvatar = in.readString();
        mOwner = in.readString();
        mOrgId = in.readString();
        mOrgCode = in.readString();
        mIntro = in.readString();
        // The members travel as one serialized ArrayList, which works because DiscussionMember is
        // Serializable; the cast matches the ArrayList copy that writeToParcel makes.
        mMemberList = (ArrayList<DiscussionMember>) in.readSerializable();
        discussionTemplate = in.readParcelable(DiscussionTemplate.class.getClassLoader());
        // readList appends into the list the field initializer already created, so the contact
        // list holds only the items from the parcel.
        in.readList(mMemberContactList, Discussion.class.getClassLoader());
        mSelect = in.readByte() != 0;
    }

    /** The org of an org discussion; older data carries it as org_code instead of org_id. */
    public String getOrgId() {
        return mOrgId;
    }

    public String getOrgCodeCompatible() {
        // Prefers org_id and falls back to org_code when org_id is null or empty; e.g. an org_id
        // of "" with an org_code of "A1" gives "A1".
        return TextUtils.isEmpty(mOrgId) ? mOrgCode : mOrgId;
    }

    public DiscussionTemplate getDiscussionTemplate() {
        return discussionTemplate;
    }

    public boolean isInternalDiscussion() {
        // True whenever either org_id or org_code is non-empty.
        return !TextUtils.isEmpty(getOrgCodeCompatible());
    }

    /** Members show as the employees of the discussion's organization (an internal discussion). */
    public boolean showEmployeeInfo() {
        return isInternalDiscussion();
    }

    @Override
    public String getId() {
        return mDiscussionId;
    }

    @Override
    public String getDomainId() {
        return mDomainId;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getTitle() {
        return mName;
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
        // Returns "" for a missing pinyin rather than null.
        return mPinyin == null ? "" : mPinyin;
    }

    @Override
    public String getInfo() {
        return mIntro;
    }

    @Override
    public String getParticipantTitle() {
        return mName;
    }

    @Override
    public String getTitleI18n(Context context) {
        return mName;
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
    public boolean equals(Object o) {
        // Equal only to another Discussion with the same non-null id. A discussion with a null id
        // equals nothing, not even itself, while hashCode gives it 0.
        return o instanceof Discussion && mDiscussionId != null && mDiscussionId.equals(((Discussion) o).mDiscussionId);
    }

    @Override
    public int hashCode() {
        return mDiscussionId == null ? 0 : mDiscussionId.hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mDiscussionId);
        dest.writeString(mDomainId);
        dest.writeString(mName);
        dest.writeString(mPinyin);
        dest.writeString(mAvatar);
        dest.writeString(mOwner);
        dest.writeString(mOrgId);
        dest.writeString(mOrgCode);
        dest.writeString(mIntro);
        // Copied into a fresh ArrayList because writeSerializable takes a Serializable and the
        // field is typed only as List; the reader casts it back to ArrayList.
        dest.writeSerializable(new ArrayList<>(mMemberList));
        dest.writeParcelable(discussionTemplate, flags);
        dest.writeList(mMemberContactList);
        // The select flag is written as one byte, 1 or 0, and any non-zero byte reads back as
        // true.
        dest.writeByte((byte) (mSelect ? 1 : 0));
    }

    public static final Creator<Discussion> CREATOR = new Creator<Discussion>() {
        @Override
        public Discussion createFromParcel(Parcel source) {
            return new Discussion(source);
        }

        @Override
        public Discussion[] newArray(int size) {
            return new Discussion[size];
        }
    };
}
