/*
 * Builds a conversation settings-reset notification from a parsed payload map: the static factory
 * creates an empty instance and calls pareInfo, which fills the shared post-type fields through
 * initPostTypeMessageValue before the instance is returned.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.notify.conversation;

import java.util.Map;

public class ConversationSettingsResetConversationNotifyMessage extends ConversationNotifyMessage {

    public static ConversationSettingsResetConversationNotifyMessage getConversationSettingsResetConversationNotifyMessageFromJson(
            Map<String, Object> payloadMap) {

        ConversationSettingsResetConversationNotifyMessage postMessage = new ConversationSettingsResetConversationNotifyMessage();

        postMessage.pareInfo(payloadMap);

        return postMessage;

    }

    protected void pareInfo(Map<String, Object> payloadMap) {
        initPostTypeMessageValue(payloadMap);

        Map<String, Object> body = (Map<String, Object>) payloadMap.get("body");
    }
}
