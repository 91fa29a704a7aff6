package com.selnotro.atwork.infrastructure.newmessage.post.chat;

/**
 * Transfer state of a message's or attachment's file. Stored by ordinal in the attachment tables,
 * so new states go at the end.
 */
public enum FileStatus {
    NOT_DOWNLOAD, DOWNLOADING, DOWNLOADED, DOWNLOAD_FAIL, SENDING, SENDED, SEND_FAIL, NOT_SENT;

    /** The state of a stored name; an unknown or empty one counts as not downloaded. */
    public static FileStatus fromString(String value) {
        for (FileStatus status : values()) {
            if (status.name().equalsIgnoreCase(value)) {
                return status;
            }
        }
        return NOT_DOWNLOAD;
    }
}
