/*
 * Represents an undo event naming the delivery ids of the messages it takes back. The parser reads
 * them from the body's env_ids, isMsgUndo tests one id against them, and getEventBody writes them
 * back together with the UNDO operation.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.event;

import com.google.gson.annotations.Expose;
import com.selnotro.atwork.infrastructure.newmessage.post.EventPostMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Withdraws chat messages: the event names the messages (env ids) taken back. */
public class UndoEventMessage extends EventPostMessage {

    public static final String UNDO = "UNDO";
    public static final String ENV_IDS = "env_ids";

    @Expose
    public List<String> mEnvIds = new ArrayList<>();

    @SuppressWarnings("unchecked")
    public static UndoEventMessage getUndoEventMessageFromJson(Map<String, Object> map) {
        UndoEventMessage message = new UndoEventMessage();
        message.initPostTypeMessageValue(map);
        Object body = map.get(BODY);
        message.mEnvIds = getStringList(body instanceof Map ? (Map<String, Object>) body : null, ENV_IDS);
        return message;
    }

    /** Whether the message of that delivery id is one this event takes back. */
    public boolean isMsgUndo(String deliveryId) {
        // A null id is never reported as taken back, even if the list holds a null entry.
        return null != deliveryId && mEnvIds.contains(deliveryId);
    }

    @Override
    public Map<String, Object> getEventBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(OPERATION, UNDO);
        // The list object itself goes into the body, so later changes to mEnvIds also show in a
        // body map already built.
        body.put(ENV_IDS, mEnvIds);
        return body;
    }
}
