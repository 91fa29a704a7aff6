package com.selnotro.atwork.infrastructure.model.newsSummary;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

/**
 * A message of the news summary (the messages that apps post to the user): the message and the
 * app's chat it came in.
 */
public class NewsSummaryPostMessage {

    public String chatId;

    public ChatPostMessage chatPostMessage;

    public NewsSummaryPostMessage(String chatId, ChatPostMessage chatPostMessage) {
        this.chatId = chatId;
        this.chatPostMessage = chatPostMessage;
    }
}
