package com.selnotro.atwork.infrastructure.newmessage;

/** Read state of a received message: unread, read only here (receipt not yet sent), read and acknowledged. */
public enum ReadStatus {
    Unread, LocalRead, AbsolutelyRead
}
