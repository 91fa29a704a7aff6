package com.selnotro.atwork.infrastructure.model.voip;

import java.io.Serializable;

/** What a meeting belongs to: a discussion (its id), a user's call, or the meeting itself. */
public class MeetingInfo implements Serializable {

    public enum Type {
        DISCUSSION, USER, MEETING
    }

    public Type mType;

    public String mId;

    public String mOrgCode;
}
