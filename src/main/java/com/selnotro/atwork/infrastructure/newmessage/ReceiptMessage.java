package com.selnotro.atwork.infrastructure.newmessage;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/** A read receipt: who (receiveFrom) read which message (msgId) of which session, and when. */
public class ReceiptMessage implements Serializable {

    @Expose
    @SerializedName("msg_id")
    public String msgId;

    @Expose
    @SerializedName("receive_from")
    public String receiveFrom;

    @Expose
    @SerializedName("session_identifier")
    public String sessionIdentifier;

    @Expose
    @SerializedName("timestamp")
    public long timestamp;

    /** Receipts of each kind (chat, bing, ...) have their own table, named after the kind. */
    public static String getMessageTableName(String identifier) {
        return identifier + "_";
    }
}
