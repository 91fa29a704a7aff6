package com.selnotro.atwork.infrastructure.newmessage;

/** Where chat messages are stored: one table a session (or feature) identifier. */
public final class Message {

    public static final String TABLE_PREFIX = "message_";

    private Message() {
    }

    /** The table of the messages under the identifier; characters sql can't take in a name become "_". */
    public static String getMessageTableName(String identifier) {
        return TABLE_PREFIX + identifier.replaceAll("[^A-Za-z0-9_]", "_");
    }
}
