package com.selnotro.atwork.infrastructure.newmessage;

/** Send state of a chat message, kept with the message (sending, sent, failed, refused, withdrawn, hidden). */
public enum ChatStatus {
    Sending, Sended, Not_Send, Reject, UnDo, Hide;

    public static ChatStatus fromStringValue(String value) {
        for (ChatStatus status : values()) {
            if (status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return Sended;
    }

    public int intValue() {
        return ordinal();
    }

    public static ChatStatus fromIntValue(int value) {
        return 0 <= value && value < values().length ? values()[value] : Sended;
    }
}
