/*
 * Holds how to enter a chat session, built by chaining setters that each return the same instance.
 * The two-argument newRequest copies the id, domain, title and avatar of a contact or discussion.
 * For a discussion it also copies the org code. Fields left unset stay null, except the chat type,
 * which defaults to User.
 */
package com.selnotro.atwork.modules.chat.model;

import com.selnotro.atwork.infrastructure.model.SessionType;
import com.selnotro.atwork.infrastructure.model.ShowListItem;
import com.selnotro.atwork.infrastructure.model.discussion.Discussion;

/** What a chat session is entered (opened or created) with: whom it is with, its kind, name, avatar and org. */
public class EntrySessionRequest {

    /**
     * Stays User unless setChatType is called. The two-argument newRequest always sets it, even to
     * null if given null.
     */
    public SessionType mChatType = SessionType.User;
    public String mIdentifier;
    public String mDomainId;
    public String mName;
    public String mAvatar;
    public String mOrgId;

    public static EntrySessionRequest newRequest() {
        return new EntrySessionRequest();
    }

    /** A request for the session with a contact or a discussion. */
    public static EntrySessionRequest newRequest(SessionType type, ShowListItem item) {
        // With a null item, only the type is set; all the other fields stay null.
        EntrySessionRequest request = new EntrySessionRequest().setChatType(type);
        if (null != item) {
            request.setIdentifier(item.getId()).setDomainId(item.getDomainId()).setName(item.getTitle()).setAvatar(item.getAvatar());
            // Only a Discussion brings an org id; for other items mOrgId stays null.
            if (item instanceof Discussion) {
                request.setOrgId(((Discussion) item).getOrgCodeCompatible());
            }
        }
        return request;
    }

    public EntrySessionRequest setChatType(SessionType chatType) {
        mChatType = chatType;
        return this;
    }

    public EntrySessionRequest setIdentifier(String identifier) {
        mIdentifier = identifier;
        return this;
    }

    public EntrySessionRequest setDomainId(String domainId) {
        mDomainId = domainId;
        return this;
    }

    public EntrySessionRequest setName(String name) {
        mName = name;
        return this;
    }

    public EntrySessionRequest setAvatar(String avatar) {
        mAvatar = avatar;
        return this;
    }

    public EntrySessionRequest setOrgId(String orgId) {
        mOrgId = orgId;
        return this;
    }
}
