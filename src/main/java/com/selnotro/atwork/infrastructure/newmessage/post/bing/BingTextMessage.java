/*
 * Builds a text message of this kind from a JSON map. It reads the base post fields, then the chat
 * fields, then the shared fields from body, and finally the text from content. The text is
 * counted, notified and used as the search string.
 */
package com.selnotro.atwork.infrastructure.newmessage.post.bing;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;
import com.google.gson.annotations.Expose;

import java.util.Map;

public class BingTextMessage extends BingPostMessage {

    @Expose
    public String mContent;

    public static final String CONTENT = "content";

    public static BingTextMessage getBingPostMessageFromJson(Map<String, Object> postMessageJson) {
        BingTextMessage bingTextMessage = new BingTextMessage();

        bingTextMessage.initPostTypeMessageValue(postMessageJson);

        Map<String, Object> body = (Map<String, Object>) postMessageJson.get("body");

        bingTextMessage.initChatTypeMessageValue(body);

        // Runs after the other init calls, so whatever deliveryId they left is moved to
        // mOriginalMessageId and replaced by bing_id.
        bingTextMessage.initBasicInfo(bingTextMessage, body);

        bingTextMessage.mContent = (String) body.get(CONTENT);

        return bingTextMessage;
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
    public ChatPostMessage.ChatType getChatType() {
        return ChatPostMessage.ChatType.BING_TEXT;
    }

    @Override
    public String getSessionShowTitle() {
        return super.getSessionShowTitle();
    }

    @Override
    public String getSearchAbleString() {
        return mContent;
    }
}
