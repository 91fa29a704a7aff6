package com.selnotro.atwork.modules.chat.component;

import com.selnotro.atwork.infrastructure.newmessage.post.ChatPostMessage;

import java.util.List;

/** A row of the chat list: bound to one message, and told about the messages around it. */
public interface ChatDetailItemDataRefresh {

    void refreshItemView(ChatPostMessage chatPostMessage);

    void refreshMessagesContext(List<ChatPostMessage> chatPostMessages);

    String getMsgId();
}
