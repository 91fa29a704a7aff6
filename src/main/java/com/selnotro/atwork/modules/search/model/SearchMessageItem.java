/*
 * Wraps one message found by a search as a ShowListItem, so it can sit in the same result lists as
 * contacts and apps. Id, domain id and title come from the session and are null when it is null.
 * The info line is the message content, while avatar, status and pinyin return fixed values. It
 * travels in a Parcel as session, message id, content and time.
 */
package com.selnotro.atwork.modules.search.model;

import android.content.Context;
import android.os.Parcel;

import com.selnotro.atwork.infrastructure.model.Session;
import com.selnotro.atwork.infrastructure.model.ShowListItem;

/**
 * A message found by a search, shown as a row of its session: the session's name and avatar with
 * the message's content.
 */
public class SearchMessageItem implements ShowListItem {

    /**
     * May be null; the getters that read it check for null first.
     */
    public Session session;

    public String msgId;

    public String content;

    /**
     * In milliseconds, as SearchListItemView formats it with TimeUtil.getStringForMillis and
     * treats zero or less as no time.
     */
    public long time;

    public boolean mSelect;

    public SearchMessageItem() {
    }

    public SearchMessageItem(Session session, String msgId, String content, long time) {
        this.session = session;
        this.msgId = msgId;
        this.content = content;
        this.time = time;
    }

    @Override
    public String getId() {
        return null == session ? null : session.identifier;
    }

    @Override
    public String getDomainId() {
        return null == session ? null : session.mDomainId;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getTitle() {
        return null == session ? null : session.name;
    }

    @Override
    public String getAvatar() {
        return null;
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
    public String getInfo() {
        return content;
    }

    @Override
    public String getParticipantTitle() {
        return getTitle();
    }

    @Override
    public String getTitleI18n(Context context) {
        return getTitle();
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
        // Written in the order createFromParcel reads the values back, so changing one side means
        // changing the other; the session goes in as a Serializable.
        dest.writeSerializable(session);
        dest.writeString(msgId);
        dest.writeString(content);
        dest.writeLong(time);
    }

    public static final Creator<SearchMessageItem> CREATOR = new Creator<SearchMessageItem>() {
        @Override
        public SearchMessageItem createFromParcel(Parcel in) {
            return new SearchMessageItem((Session) in.readSerializable(), in.readString(), in.readString(), in.readLong());
        }

        @Override
        public SearchMessageItem[] newArray(int size) {
            return new SearchMessageItem[size];
        }
    };
}
