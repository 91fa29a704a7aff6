package com.selnotro.atwork.infrastructure.newmessage.post;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;

import java.util.HashMap;
import java.util.Map;

/**
 * An event about earlier messages carried by the im connection (withdrawing a message, for one);
 * body_type "EVENT", its body naming the operation.
 */
public abstract class EventPostMessage extends PostTypeMessage {

    public static final String OPERATION = "operation";

    /** The event's body as sent over the net. */
    public abstract Map<String, Object> getEventBody();

    public Map<String, Object> toPostMap() {
        Map<String, Object> map = getMessageHeader(new HashMap<String, Object>());
        map.put(BODY_TYPE, "EVENT");
        map.put(BODY, getEventBody());
        return map;
    }
}
