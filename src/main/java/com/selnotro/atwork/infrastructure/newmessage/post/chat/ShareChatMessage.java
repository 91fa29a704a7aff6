/*
 * Models a shared card whose body shape depends on share_type. getShareChatMessageFromJson reads
 * share_type, then parses share_message as a location, a schedule invitation or, for any other
 * value, a link. getChatBody takes the same three branches to write it back. The type is compared
 * case-insensitively with the ShareType strings, so a null or unknown type is treated as a link.
 * getContent creates the link item on first use, which the title and body code rely on.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat;

import android.content.Context;

import com.selnotro.atwork.infrastructure.model.calendar.SchedulesListData;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * A shared card: a link (article), a location or a schedule invitation. "share_type" names the
 * kind and "share_message" carries its content.
 */
public class ShareChatMessage extends ChatPostMessage {

    public static final String SHARE_TYPE = "share_type";
    public static final String SHARE_MESSAGE = "share_message";

    /** Kind of a share, as the server writes it in "share_type". */
    public enum ShareType {
        /**
         * The constructor argument is the wire string and toString returns it. Every comparison
         * and write of mShareType uses toString rather than name(), so Loc goes out as LOCATION.
         */
        Link("LINK"), Loc("LOCATION"), ScheduleInvite("SCHEDULE_INVITE");

        private final String mValue;

        ShareType(String value) {
            mValue = value;
        }

        @Override
        public String toString() {
            return mValue;
        }
    }

    /** A shared place. */
    public static class LocationBody implements Serializable {
        @Expose
        @SerializedName("address")
        public String mAddress;
        @Expose
        @SerializedName("name")
        public String mName;
        @Expose
        @SerializedName("latitude")
        public double mLatitude;
        @Expose
        @SerializedName("longitude")
        public double mLongitude;
    }

    /**
     * Stored as the wire string rather than the enum, so a parsed unknown value is kept exactly as
     * received.
     */
    @Expose
    public String mShareType = ShareType.Link.toString();

    @Expose
    public ArticleItem mArticleItem;

    @Expose
    public LocationBody mLocationBody;

    @Expose
    public ScheduleItem mScheduleItem;

    public ShareChatMessage() {
        mBodyType = BodyType.Share;
    }

    /** The schedule card of a schedule being shared as an invitation. */
    public static ScheduleItem newScheduleItem(SchedulesListData data) {
        // Copies each schedule field one by one. attachments and attendees are assigned, not
        // copied, so the item shares those objects with data.
        ScheduleItem item = new ScheduleItem();
        item.id = data.id;
        item.scheduleId = data.scheduleId;
        item.calendarId = data.calendarId;
        item.domainId = data.domainId;
        item.userId = data.userId;
        item.username = data.username;
        item.name = data.name;
        item.status = data.status;
        item.scheduleRole = data.scheduleRole;
        item.summary = data.summary;
        item.description = data.description;
        item.location = data.location;
        item.repeatType = data.repeatType;
        item.beginTime = data.beginTime;
        item.endTime = data.endTime;
        item.spanDays = data.spanDays;
        item.beginDate = data.beginDate;
        item.endDate = data.endDate;
        item.fullTime = data.fullTime;
        item.createTime = data.createTime;
        item.disabled = data.disabled;
        item.reminder = data.reminder;
        item.attachments = data.attachments;
        item.attendees = data.attendees;
        // owner and creator are built only when the source has them; otherwise they stay null on
        // the item.
        if (null != data.ownerData) {
            item.owner = new ScheduleItem.Owner();
            item.owner.scheduleId = data.ownerData.scheduleId;
            item.owner.domainId = data.ownerData.domainId;
            item.owner.userId = data.ownerData.userId;
            item.owner.username = data.ownerData.username;
            item.owner.name = data.ownerData.name;
            item.owner.operator = data.ownerData.operator;
        }
        if (null != data.creator) {
            item.creator = new ScheduleItem.Creator();
            item.creator.domainId = data.creator.domainId;
            item.creator.userId = data.creator.userId;
            item.creator.name = data.creator.name;
        }
        return item;
    }

    /** A share the login user sends; the receiver is picked later (transfer screen). */
    public static ShareChatMessage newSendShareMessage(Context context, ScheduleItem scheduleItem, BodyType bodyType, ShareType shareType) {
        // Sender, recipient, domain, org and display name go in as null, burn is off, and the read
        // and deletion times are -1.
        ShareChatMessage message = SendEnvelope.fill(new ShareChatMessage(), context, null, null, ParticipantType.User, ParticipantType.User,
                null, bodyType, null, null, false, -1, -1, null);
        message.mShareType = shareType.toString();
        message.mScheduleItem = scheduleItem;
        return message;
    }

    @SuppressWarnings("unchecked")
    public static ShareChatMessage getShareChatMessageFromJson(Map<String, Object> map) {
        ShareChatMessage message = new ShareChatMessage();
        message.initPostTypeMessageValue(map);
        Map<String, Object> body = TextChatMessage.body(map);
        message.initChatTypeMessageValue(body);
        message.mShareType = getString(body, SHARE_TYPE);
        // A missing or non-map share_message becomes an empty map, so the branches below read from
        // it without a null check.
        Map<String, Object> share = body.get(SHARE_MESSAGE) instanceof Map ? (Map<String, Object>) body.get(SHARE_MESSAGE) : new HashMap<String, Object>();
        // For example, share_type "location" matches Loc because of equalsIgnoreCase, while
        // "LINK", null or any unknown value reaches the link branch.
        if (ShareType.Loc.toString().equalsIgnoreCase(message.mShareType)) {
            LocationBody location = new LocationBody();
            location.mAddress = getString(share, "address");
            location.mName = getString(share, "name");
            location.mLatitude = toDouble(share.get("latitude"));
            location.mLongitude = toDouble(share.get("longitude"));
            message.mLocationBody = location;
        } else if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(message.mShareType)) {
            message.mScheduleItem = ScheduleItem.getScheduleItemFromMap(share);
        } else {
            ArticleItem article = new ArticleItem();
            article.title = getString(share, "title");
            article.summary = getString(share, "summary");
            // The link cover is read from "avatar", not "cover_url" as in article messages, and
            // getChatBody writes it back under the same key.
            article.mCoverUrl = getString(share, "avatar");
            article.url = getString(share, "url");
            message.mArticleItem = article;
        }
        return message;
    }

    private static double toDouble(Object value) {
        // A Number is converted directly and null gives 0. Anything else goes through
        // Double.parseDouble: the string "31.2" gives 31.2, while a non-numeric string throws
        // NumberFormatException.
        return value instanceof Number ? ((Number) value).doubleValue() : value == null ? 0 : Double.parseDouble(String.valueOf(value));
    }

    public String getShareType() {
        return mShareType;
    }

    /** The link card of a link share. */
    public ArticleItem getContent() {
        // Lazily creates an empty link item, so callers never get null. After this call
        // mArticleItem is non-null even for a location or schedule share.
        if (null == mArticleItem) {
            mArticleItem = new ArticleItem();
        }
        return mArticleItem;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(SHARE_TYPE, mShareType);
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            // Location and schedule shares put the object itself in the body, while a link share
            // is flattened into a map.
            body.put(SHARE_MESSAGE, mLocationBody);
        } else if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType)) {
            body.put(SHARE_MESSAGE, mScheduleItem);
        } else {
            Map<String, Object> share = new HashMap<>();
            // getContent guarantees an item, so a link share with no article still writes all four
            // keys, with null values.
            ArticleItem article = getContent();
            share.put("title", article.title);
            share.put("summary", article.summary);
            share.put("avatar", article.mCoverUrl);
            share.put("url", article.url);
            body.put(SHARE_MESSAGE, share);
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SHARE;
    }

    @Override
    public String getSessionShowTitle() {
        if (ShareType.Loc.toString().equalsIgnoreCase(mShareType)) {
            // Guards against null at both levels: a missing location body or name leaves only the
            // tag.
            return "[位置]" + (null == mLocationBody || null == mLocationBody.mName ? "" : mLocationBody.mName);
        }
        if (ShareType.ScheduleInvite.toString().equalsIgnoreCase(mShareType)) {
            // A missing schedule item or summary likewise leaves only the tag.
            return "[日程]" + (null == mScheduleItem || null == mScheduleItem.summary ? "" : mScheduleItem.summary);
        }
        // getContent is used instead of mArticleItem, so a link share with no item still yields
        // the tag without a null dereference.
        return "[链接]" + (null == getContent().title ? "" : getContent().title);
    }

    @Override
    public String getSearchAbleString() {
        // An existing article item wins whatever the share type. Otherwise the location name is
        // used, and a schedule share without an article item gives null.
        if (null != mArticleItem) {
            return mArticleItem.title;
        }
        return null == mLocationBody ? null : mLocationBody.mName;
    }
}
