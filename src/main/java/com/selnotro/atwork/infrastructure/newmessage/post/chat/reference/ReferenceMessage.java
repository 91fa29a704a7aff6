/*
 * Holds a reply and the message it quotes, and converts both to and from the chat body map.
 * Parsing reads the envelope and chat fields, takes the reply from content, and turns the quote
 * entry back into a full message through MessageCovertUtil. Serializing writes the reply and the
 * quoted message's own post map, so the quote round-trips as a nested message.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.chat.reference;

import com.selnotro.atwork.infrastructure.newmessage.PostTypeMessage;
import com.selnotro.atwork.infrastructure.newmessage.messageEnum.BodyType;
import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.selnotro.atwork.infrastructure.utils.MessageCovertUtil;
import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.Map;

/** A reply that quotes another message: the reply text and the quoted (referencing) message. */
public class ReferenceMessage extends ChatPostMessage {

    public static final String QUOTE = "quote";
    public static final String CONTENT = "content";

    @Expose
    public String mReply;

    @Expose
    public ChatPostMessage mReferencingMessage;

    public ReferenceMessage() {
        mBodyType = BodyType.Quoted;
    }

    @SuppressWarnings("unchecked")
    public static ReferenceMessage getReferenceMessageFromJson(Map<String, Object> map) {
        ReferenceMessage message = new ReferenceMessage();
        message.initPostTypeMessageValue(map);
        Object bodyObj = map.get(BODY);
        // A missing or non-map body is replaced by an empty map so the reads below still run; the
        // outer map itself is read directly and must not be null.
        Map<String, Object> body = bodyObj instanceof Map ? (Map<String, Object>) bodyObj : new HashMap<String, Object>();
        message.initChatTypeMessageValue(body);
        message.mReply = getString(body, CONTENT);
        if (body.get(QUOTE) instanceof Map) {
            PostTypeMessage quoted = MessageCovertUtil.covertMapToMessage((Map<String, Object>) body.get(QUOTE));
            // A quote that converts to null or to anything other than a chat message leaves
            // mReferencingMessage null.
            if (quoted instanceof ChatPostMessage) {
                message.mReferencingMessage = (ChatPostMessage) quoted;
            }
        }
        return message;
    }

    @Override
    public Map<String, Object> getChatBody() {
        Map<String, Object> body = new HashMap<>();
        body.put(CONTENT, mReply);
        // Without a quoted message the body carries no quote key, only the reply.
        if (null != mReferencingMessage) {
            body.put(QUOTE, mReferencingMessage.toPostMap());
        }
        setBasicChatBody(body);
        return body;
    }

    @Override
    public boolean needCount() {
        return true;
    }

    @Override
    public boolean needNotify() {
        return true;
    }

    @Override
    public ChatType getChatType() {
        return ChatType.REFERENCE;
    }

    @Override
    public String getSessionShowTitle() {
        return mReply;
    }

    @Override
    public String getSearchAbleString() {
        return mReply;
    }
}
