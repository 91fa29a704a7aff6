/*
 * Represents one search hit that is either a bing post or a chat reply to one, and exposes it as a
 * ShowListItem. Each accessor reads the bing post when it is set and otherwise falls back to the
 * reply message, so at least one of the two must be non-null. Both messages are parcelled as
 * Serializable objects, post first and reply second.
 */
package com.selnotro.atwork.infrastructure.model.bing;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingPostMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingTextMessage;
import com.selnotro.atwork.infrastructure.newmessage.post.bing.BingVoiceMessage;

public class SearchBingItem implements ShowListItem {

    public BingPostMessage mBingPostMessage;

    /**
     * Read by every accessor whenever mBingPostMessage is null.
     */
    public ChatPostMessage mBingReplyPostMessage;

    public SearchBingItem setBingPostMessage(BingPostMessage bingPostMessage) {
        this.mBingPostMessage = bingPostMessage;
        return this;
    }

    public SearchBingItem setBingReplyPostMessage(ChatPostMessage bingReplyPostMessage) {
        this.mBingReplyPostMessage = bingReplyPostMessage;
        return this;
    }

    public String getBingId() {
        // For a reply, the message's target is taken as the bing id.
        return null != mBingPostMessage ? mBingPostMessage.mBingId : mBingReplyPostMessage.to;
    }

    public String getDiscussionId() {
        if (null != mBingPostMessage) {
            return mBingPostMessage.getDiscussionId();
        }

        // A reply counts as being in a discussion only when it was sent to a Discussion
        // participant, and then its target is that discussion. Otherwise an empty string is
        // returned, not null.
        if (ParticipantType.Discussion == mBingReplyPostMessage.mToType) {
            return mBingReplyPostMessage.to;
        }

        return "";
    }

    public long getTime() {
        return null != mBingPostMessage ? mBingPostMessage.deliveryTime : mBingReplyPostMessage.deliveryTime;
    }

    @Override
    public String getTitle() {

        // A text post shows its content and a voice post shows a fixed label. Any other post type,
        // like a reply, falls through to the reply message's searchable string.
        if (null != mBingPostMessage) {
            if (mBingPostMessage instanceof BingTextMessage) {
                return ((BingTextMessage) mBingPostMessage).mContent;

            } else if (mBingPostMessage instanceof BingVoiceMessage) {
                return "[语音]";
            }

        }

        return mBingReplyPostMessage.getSearchAbleString();
    }

    @Override
    public String getTitlePinyin() {
        // Pinyin matching reuses the displayed title unchanged.
        return getTitle();
    }

    @Override
    public String getTitleI18n(Context context) {
        return null;
    }

    @Override
    public String getId() {
        return null != mBingPostMessage ? mBingPostMessage.from : mBingReplyPostMessage.from;
    }

    @Override
    public String getDomainId() {
        return null != mBingPostMessage ? mBingPostMessage.mFromDomain : mBingReplyPostMessage.mFromDomain;
    }

    @Override
    public String getParticipantTitle() {
        return "";
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public String getStatus() {
        return null;
    }

    @Override
    public String getAvatar() {
        return null;
    }

    @Override
    public String getInfo() {
        return null;
    }

    @Override
    public boolean isSelect() {
        return false;
    }

    @Override
    public void select(boolean select) {

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null message writes a null marker and reads back as null. The Parcel constructor must
        // read in this same post-then-reply order.
        dest.writeSerializable(this.mBingPostMessage);
        dest.writeSerializable(this.mBingReplyPostMessage);
    }

    public SearchBingItem() {
    }

    protected SearchBingItem(Parcel in) {
        // The casts assume that the serialized objects have the declared types, or a
        // ClassCastException is thrown.
        this.mBingPostMessage = (BingPostMessage) in.readSerializable();
        this.mBingReplyPostMessage = (ChatPostMessage) in.readSerializable();
    }

    public static final Parcelable.Creator<SearchBingItem> CREATOR = new Parcelable.Creator<SearchBingItem>() {
        @Override
        public SearchBingItem createFromParcel(Parcel source) {
            return new SearchBingItem(source);
        }

        @Override
        public SearchBingItem[] newArray(int size) {
            return new SearchBingItem[size];
        }
    };
}
