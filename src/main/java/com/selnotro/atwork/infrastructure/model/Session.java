package com.selnotro.atwork.infrastructure.model;

import java.io.Serializable;

/** A chat session of the session list: whom it is with (identifier), of what kind, in which org. */
public class Session implements Serializable {

    public String identifier;
    public String mDomainId;
    public SessionType type = SessionType.User;
    public String name;
    public String avatar;
    public String orgId;
    public String entryId;
    public int unread;
    public long lastTimestamp;
    public String lastMessageText;
    /** the delivery time of the message that lastMessageText is of */
    public long lastMessageTime;

    public String getId() {
        return identifier;
    }

    public boolean isAppType() {
        return SessionType.Service == type || SessionType.LightApp == type;
    }

    public boolean isDiscussionType() {
        return SessionType.Discussion == type;
    }

    public boolean isUserType() {
        return SessionType.User == type;
    }

    public void clearUnread() {
        unread = 0;
    }
}
