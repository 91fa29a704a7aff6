package com.selnotro.atwork.infrastructure.newmessage;

/** Read state of a received message: unread, read only here (receipt not yet sent), read and acknowledged. */
public enum ReadStatus {
    Unread, LocalRead, AbsolutelyRead;

    public int intValue() {
        return ordinal();
    }

    public static ReadStatus fromIntValue(int value) {
        return 0 <= value && value < values().length ? values()[value] : Unread;
    }
}
