/*
 * Read and receive acknowledgements carried as im messages with body_type "ACK".
 * createReadAckPostMessage builds an outgoing read ack with a fresh id and time.
 * getAckPostMessageFromJson reads an incoming one, taking the envelope through
 * initPostTypeMessageValue and the ack fields from the nested body map, and toPostMap writes the
 * same shape back. The bing_from key appears only when bingFrom is non-empty.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.ack;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.ParticipantType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * A receipt carried by the im connection: the ids of the messages it acknowledges (read, ...), and
 * for a bing's messages the bing they belong to.
 */
public class AckPostMessage extends PostTypeMessage {

    public static final String TYPE = "type";
    public static final String ACK_IDS = "ids";
    public static final String BING_FROM = "bing_from";
    public static final String ACK_TIME = "ack_time";

    public enum AckType {
        READ, RECEIVED, UNKNOWN;

        public static AckType fromStringValue(String value) {
            for (AckType type : values()) {
                if (type.name().equalsIgnoreCase(value)) {
                    return type;
                }
            }
            // Unknown or null type text gives UNKNOWN.
            return UNKNOWN;
        }
    }

    @Expose
    public AckType type = AckType.READ;

    @Expose
    public List<String> ackIds = new ArrayList<>();

    /** The bing whose messages are acknowledged; null for chat messages. */
    @Expose
    public String bingFrom;

    @Expose
    public long ackTime;

    /** A read receipt of the messages from `from` to `to`; ackTime 0 means now. */
    public static AckPostMessage createReadAckPostMessage(List<String> ackIds, String from, ParticipantType fromType, String fromDomain,
                                                          String to, ParticipantType toType, String toDomain, long ackTime, String bingFrom) {
        AckPostMessage ack = new AckPostMessage();
        ack.deliveryId = UUID.randomUUID().toString();
        ack.deliveryTime = System.currentTimeMillis();
        ack.type = AckType.READ;
        // Copies the caller's list, so later changes to it don't alter the ack; a null list
        // throws.
        ack.ackIds = new ArrayList<>(ackIds);
        ack.from = from;
        ack.mFromType = fromType;
        ack.mFromDomain = fromDomain;
        ack.to = to;
        ack.mToType = toType;
        ack.mToDomain = toDomain;
        // An ackTime of 0 falls back to the delivery time just stamped, so 0 becomes the current
        // millis; any other value is kept.
        ack.ackTime = 0 == ackTime ? ack.deliveryTime : ackTime;
        ack.bingFrom = bingFrom;
        return ack;
    }

    /** From the message map the im connection delivered (its body holding type, ids, bing_from). */
    @SuppressWarnings("unchecked")
    public static AckPostMessage getAckPostMessageFromJson(Map<String, Object> map) {
        AckPostMessage ack = new AckPostMessage();
        ack.initPostTypeMessageValue(map);
        // A missing body leaves the type UNKNOWN, the ids empty, bingFrom null and ackTime 0,
        // since each getter tolerates a null map.
        Map<String, Object> body = (Map<String, Object>) map.get(BODY);
        ack.type = AckType.fromStringValue(getString(body, TYPE));
        ack.ackIds = getStringList(body, ACK_IDS);
        ack.bingFrom = getString(body, BING_FROM);
        ack.ackTime = getLong(body, ACK_TIME);
        return ack;
    }

    public boolean isFromBing() {
        return null != bingFrom && !bingFrom.isEmpty();
    }

    public Map<String, Object> toPostMap() {
        Map<String, Object> body = new HashMap<>();
        // The type is written by its constant name, which fromStringValue reads back
        // case-insensitively.
        body.put(TYPE, type.name());
        body.put(ACK_IDS, ackIds);
        body.put(ACK_TIME, ackTime);
        // A null or empty bingFrom leaves bing_from out, which marks a chat ack.
        if (isFromBing()) {
            body.put(BING_FROM, bingFrom);
        }
        Map<String, Object> map = getMessageHeader(new HashMap<String, Object>());
        map.put(BODY_TYPE, "ACK");
        map.put(BODY, body);
        return map;
    }
}
